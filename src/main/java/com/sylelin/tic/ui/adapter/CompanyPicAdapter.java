/*
 * Supplies company pictures to an AdapterView. Each item is an image view that GlideUtils loads
 * from baseUrl joined to the relative path at that position. Rows are recycled through convertView
 * with the holder stored as the view's tag. getItem and getItemId return placeholders.
 */
package com.sylelin.tic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sylelin.tic.R;
import com.sylelin.tic.utils.glide.GlideUtils;

import java.util.List;

public class CompanyPicAdapter extends BaseAdapter {
    private List<String> picUrls;
    private Context context;
    private String baseUrl;

    public CompanyPicAdapter(Context context, List<String> picUrls, String baseUrl) {
        this.context = context;
        this.picUrls = picUrls;
        this.baseUrl = baseUrl;
    }

    @Override
    public int getCount() {
        return picUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompanyPicViewHolder holder = null;
        // A null convertView means no recycled row is available. Storing the holder as the tag
        // lets later reuse skip findViewById.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_company_pic, parent,
                    false);
            holder = new CompanyPicViewHolder();
            holder.picView = (ImageView) convertView.findViewById(R.id.iv_company_pic);
            convertView.setTag(holder);
        } else {
            holder = (CompanyPicViewHolder) convertView.getTag();
        }

        // The URL is built by plain concatenation, so baseUrl must supply any separating slash:
        // base "img/" plus "a.jpg" gives "img/a.jpg".
        GlideUtils.loadDefault(context, baseUrl + picUrls.get(position), holder.picView);
        return convertView;
    }

    class CompanyPicViewHolder {
        ImageView picView;
    }
}
