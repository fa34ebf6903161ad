/*
 * Builds the last page of the welcome guide from guide_fragment_4. A tap on its tvInNew view
 * starts MainActicityBottomMenu and then finishes the hosting activity.
 */
package com.seltatro.wanzhou.activity.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.main.MainActicityBottomMenu;

//最后一页guidefragment
public class GuideFragment4 extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view=inflater.inflate(R.layout.guide_fragment_4,container,false);
        /*直接进入主界面*/
        view.findViewById(R.id.tvInNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*打开主界面Activity并关闭引导页*/
                startActivity(new Intent(getActivity(),MainActicityBottomMenu.class));
                // Finishing after the start drops the guide activity, so Back from the main screen
                // does not return to it.
                getActivity().finish();
            }
        });
        return view;
    }
}
