/*
 * Feeds an ExpandableListView with two fixed groups whose single child is a search form. Each form
 * is inflated once and kept in forms, so typed text and picked values survive collapsing and
 * scrolling. The branch form's pickers write province, city and headBank into fields that its
 * search button reads later. Both buttons end in search, which requests the list from
 * NetworkHelper.fetchBankList, parses it with Gson and shows one multi-line entry per bank.
 * Expanding a group calls back into the activity so it can collapse the other one.
 */
package com.sylelin.tic.activity;

import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.widget.CitySelectDialog;
import com.aigestudio.wheelpicker.widget.HeadBankSelectDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylelin.tic.R;
import com.sylelin.tic.network.NetworkHelper;
import com.sylelin.tic.network.contract.BankListResult;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

/**
 * The two ways of 行号查询, one group each with its form as the only child: by the branch (place,
 * head bank, a word of its name) and by the bank number. Opening one group closes the other; the
 * branches found are listed in a dialog.
 */
public class IDSearchAdapter extends BaseExpandableListAdapter {
    private static String tag = LogUtil.makeLogTag(IDSearchAdapter.class);
    /**
     * The group count comes from this array. Index 0 is the branch form and index 1 the number
     * form, the same split getChildView uses.
     */
    private static final String[] GROUP_TITLES = {"按开户行查询", "按行号查询"};
    private final IDSearchActivity activity;
    /**
     * One cached form per group, indexed by groupPosition. Each slot is filled lazily in
     * getChildView and never recycled.
     */
    private final View[] forms = new View[2];
    /**
     * An empty string means "not chosen", and search sends empty strings for every criterion not
     * in use. These fields change only through the picker callbacks and keep their value until the
     * next pick.
     */
    private String province = "";
    private String city = "";
    private String headBank = "";

    public IDSearchAdapter(IDSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getGroupCount() {
        return GROUP_TITLES.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return GROUP_TITLES[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No data object stands behind the child; the form view returned by getChildView is its
        // whole content.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the positions themselves, and the groups never change, so the ids stay stable.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The form's own widgets handle the taps; the child row as a whole is not selectable.
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        // The base handling runs first; then the activity is asked to collapse the other groups.
        activity.collapseOtherGroups(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows do reuse convertView, so the title and the indicator text are set on every
        // call: a recycled row may have shown the other group.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.idsearch_group_item, parent, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(GROUP_TITLES[groupPosition]);
        ((TextView) view.findViewById(R.id.tv_indicator)).setText(isExpanded ? "收起" : "展开");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is ignored for children. Returning the same cached view keeps the form's
        // state. For example, if group 1 opens first, only forms[1] is built, and forms[0] stays
        // null until group 0 is shown.
        if (forms[groupPosition] == null) {
            forms[groupPosition] = groupPosition == 0 ? branchForm(parent) : numberForm(parent);
        }
        return forms[groupPosition];
    }

    private View branchForm(ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.idsearch_branch_item, parent, false);
        final TextView tv_area = (TextView) view.findViewById(R.id.tv_area);
        tv_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before the picker dialog covers the form.
                activity.hideKeyboard();
                // The places come with a login (BaseApplication.mergeCommonDb); before one, from CityData.
                BaseApplication.seedCities();
                CitySelectDialog dialog = new CitySelectDialog(activity);
                dialog.setDelegate(new CitySelectDialog.SelectDialogProtocol() {
                    @Override
                    public void onOKClicked(String leftValue, String rightValue) {
                        // The left wheel gives the province and the right one the city. The label
                        // shows both, joined by a space.
                        province = leftValue;
                        city = rightValue;
                        tv_area.setText(leftValue + " " + rightValue);
                    }
                });
                dialog.show();
            }
        });
        final TextView tv_head_bank = (TextView) view.findViewById(R.id.tv_head_bank);
        tv_head_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.hideKeyboard();
                HeadBankSelectDialog dialog = new HeadBankSelectDialog(activity);
                dialog.setDelegate(new HeadBankSelectDialog.SelectDialogProtocol() {
                    @Override
                    public void onOKClicked(String value) {
                        headBank = value;
                        tv_head_bank.setText(value);
                    }
                });
                dialog.show();
            }
        });
        final EditText et_keyword = (EditText) view.findViewById(R.id.et_keyword);
        view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one criterion is required: a place (only province is checked, since
                // city comes with it), a head bank, or a keyword. For example, only the keyword
                // "支行" passes and becomes search("", "", "", "支行", "").
                if (StringUtils.isEmpty(province) && StringUtils.isEmpty(headBank)
                        && StringUtils.isEmpty(et_keyword.getText().toString().trim())) {
                    Toast.makeText(activity, "请选择地区、银行或输入关键字", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The bank number is left empty, so this is a branch search.
                search(province, city, headBank, et_keyword.getText().toString().trim(), "");
            }
        });
        return view;
    }

    private View numberForm(ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.idsearch_number_item, parent, false);
        final EditText et_bank_no = (EditText) view.findViewById(R.id.et_bank_no);
        view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bankNo = et_bank_no.getText().toString().trim();
                // The number must be exactly 12 characters after trimming. An 11-character entry
                // stops at the toast, and the characters themselves are not checked here.
                if (bankNo.length() != 12) {
                    Toast.makeText(activity, "请输入12位行号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every branch criterion is sent empty, so only the number narrows the search.
                search("", "", "", "", bankNo);
            }
        });
        return view;
    }

    private void search(String province, String city, String headBank, String keyword, String bankNo) {
        activity.hideKeyboard();
        // The analytics event is counted before the request, whether or not the request succeeds.
        MobclickAgent.onEvent(activity, "BankSearchPage_Search");
        NetworkHelper.fetchBankList(province, city, headBank, keyword, bankNo, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<BankListResult.Bank> banks = new Gson().fromJson(response, BankListResult.class).getBanks();
                // A null list and an empty list both mean no match, and no dialog opens.
                if (banks == null || banks.isEmpty()) {
                    Toast.makeText(activity, "未找到符合条件的银行", Toast.LENGTH_SHORT).show();
                    return;
                }
                String[] items = new String[banks.size()];
                for (int i = 0; i < items.length; i++) {
                    BankListResult.Bank bank = banks.get(i);
                    // Each entry has three lines: the name, "行号 " plus the number, and the address
                    // and phone separated by two spaces.
                    items[i] = bank.getName() + "\n行号 " + bank.getNo() + "\n" + bank.getAddress() + "  " + bank.getPhone();
                }
                // setItems gets no listener, so tapping an entry just dismisses the dialog.
                new AlertDialog.Builder(activity).setTitle("查询结果").setItems(items, null)
                        .setPositiveButton("确定", null).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is logged and toasted, and the form keeps its values for another try.
                LogUtil.e(tag, "fetchBankList: " + error);
                Toast.makeText(activity, "查询失败, 请检查网络.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
