/*
 * Shows the login state taken from Global's token. A non-empty token shows Global's username and
 * the logout button; otherwise a not-logged-in text and the login button. showUser refreshes this
 * on every resume and every time the fragment is unhidden, so a login made in LoginActivity shows
 * up on return. Logout empties the token, switches BaseApplication back to the default database
 * name, redraws at once and then notifies the host. Page start and end are reported to
 * MobclickAgent in onResume and onPause.
 */
package com.sylelin.tic.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.activity.LoginActivity;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.Constants;
import com.sylelin.tic.util.Global;
import com.umeng.analytics.MobclickAgent;

import org.apache.commons.lang3.StringUtils;

/**
 * Me tab: who is logged in, with login or logout, and the rows whose android:onClick handlers the
 * hosting HomeActivity holds (search history, my drafts, account setting, help, about, evaluate).
 * A logout is reported to the host through OnFragmentInteractionListener.
 */
public class MeFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    private TextView tv_username;
    private Button btn_login;
    private Button btn_logout;

    /**
     * The arguments bundle is empty, and nothing in this class reads it.
     */
    public static MeFragment newInstance() {
        MeFragment fragment = new MeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public MeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment manager attaches the view, hence false for attachToRoot.
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        TextView tv_action_title = (TextView) view.findViewById(R.id.tv_action_title);
        tv_action_title.setText("我的");
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        btn_login = (Button) view.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.activityStart(getActivity());
            }
        });
        btn_logout = (Button) view.findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token is what makes showUser's isNotEmpty test read as logged out.
                Global.setToken("");
                // back to the database of no one (getDaoSession's name without a token)
                BaseApplication.change2Db(Constants.DataBase.DB_NAME);
                // Redraws here because a click brings no onResume to do it.
                showUser();
                // mListener is null only between onDetach and the next onAttach.
                if (mListener != null) {
                    mListener.onFragmentInteraction();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on return from LoginActivity as well, which is how a fresh login appears.
        showUser();
        MobclickAgent.onPageStart("MePage");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A tab shown again with show/hide gets no onResume, so the view is refreshed here.
        if (!hidden) {
            showUser();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MePage");
    }

    private void showUser() {
        // isNotEmpty is false for both null and "", so a token never set also reads as logged out.
        boolean loggedIn = StringUtils.isNotEmpty(Global.getToken());
        tv_username.setText(loggedIn ? Global.getUsername() : "未登录");
        btn_login.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        btn_logout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener fails right at attach, so mListener is set
        // for as long as the fragment is attached.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment holds no reference to the activity it has left.
        mListener = null;
    }

    /**
     * Implemented by the hosting activity: the login state changed here, so the screens that show
     * it reload.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }
}
