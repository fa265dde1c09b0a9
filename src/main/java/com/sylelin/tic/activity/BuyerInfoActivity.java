/*
 * Shows one buyer's details. activityStart puts the buyer id and name into the Intent, and
 * onCreate reads them back, shows the name as the title and requests the buyer's detail by id. On
 * success the JSON reply is parsed with Gson and its accountInfo fills three text views. On
 * failure a toast is shown and the views keep their layout text.
 */
package com.sylelin.tic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylelin.tic.R;
import com.sylelin.tic.network.NetworkHelper;
import com.sylelin.tic.network.contract.BuyerDetailResult;

public class BuyerInfoActivity extends AppCompatActivity {
    /**
     * Intent extra keys shared by activityStart, which writes them, and onCreate, which reads
     * them.
     */
    public static final String INTENT_EXTENT_BUYERID = "buyerId";
    public static final String INTENT_EXTENT_BUYERNAME = "buyerName";

    private String buyerId;
    private String buyerName;

    private TextView tv_companyintro;
    private TextView tv_companybusiness;
    private TextView tv_patternsdescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_info);

        // The extras are read before initTitle runs, because initTitle uses buyerName as the title
        // text.
        this.buyerId = getIntent().getStringExtra(INTENT_EXTENT_BUYERID);
        this.buyerName = getIntent().getStringExtra(INTENT_EXTENT_BUYERNAME);

        initTitle();

        // The text views are bound before the request starts, because the response callback writes
        // into them.
        tv_companyintro = (TextView) findViewById(R.id.tv_companyintro);
        tv_companybusiness = (TextView) findViewById(R.id.tv_companybusiness);
        tv_patternsdescription = (TextView) findViewById(R.id.tv_patternsdescription);

        NetworkHelper.fetchBuyerDetail(buyerId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Gson gson = new Gson();
                // Each reply is parsed into BuyerDetailResult, and the three texts all come from
                // its accountInfo object.
                BuyerDetailResult result = gson.fromJson(response, BuyerDetailResult.class);
                tv_companyintro.setText(result.getAccountInfo().getCompanyintro());
                tv_companybusiness.setText(result.getAccountInfo().getCompanybusiness());
                tv_patternsdescription.setText(result.getAccountInfo().getPatternsdescription());

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a request error only a toast is shown, and the title and back button stay
                // usable.
                Toast.makeText(BuyerInfoActivity.this, "无法获取商家信息.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Static entry point; the id selects what is fetched, and the name is used only as the title.
     */
    public static void activityStart(Context context, String buyerId, String buyerName) {
        Intent intent = new Intent(context, BuyerInfoActivity.class);
        intent.putExtra(INTENT_EXTENT_BUYERID, buyerId);
        intent.putExtra(INTENT_EXTENT_BUYERNAME, buyerName);
        context.startActivity(intent);
    }

    private void initTitle() {

        TextView tv_action_title = (TextView) findViewById(R.id.tv_action_title);
        assert tv_action_title != null;
        tv_action_title.setText(buyerName);

        ImageButton ib_action_left = (ImageButton) findViewById(R.id.ib_action_left);
        assert ib_action_left != null;
        // The back button is made visible here and finishes the activity when tapped.
        ib_action_left.setVisibility(View.VISIBLE);
        ib_action_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
