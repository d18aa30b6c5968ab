/*
 * Menu screen that shows a two-cell grid, face recognition and bank-card binding, where each cell
 * opens its own activity. onCreate sets the layout, binds grideview through ButterKnife and then
 * calls initView, which attaches the adapter and the click handler.
 */
package com.dradevex.etongbao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;

public class KMyXinYong_ShiMingRenZhengActivity extends KBaseActivity {

    @Bind(R.id.grideview)
    GridView grideview;
    /**
     * The order must match the click handler: index 0 opens the face-recognition screen and index
     * 1 opens the bind-card screen.
     */
    String [] names={"人脸识别认证","绑定银行卡"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_xinyong_shimingrenzheng);
        // Must run after setContentView, because the binder looks grideview up in the inflated
        // layout and requires it to be there.
        ButterKnife.bind(this);
        initView();
    }

    void initView(){
        grideview.setAdapter(new GridViewAdapter(this));
        grideview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any position other than 0 or 1 is ignored; with count fixed at 2, only these two
                // can occur.
                if(position==0){
                    Intent intent =new Intent();
                    intent.setClass(KMyXinYong_ShiMingRenZhengActivity.this,KMyXinYong_RenLianShiBieActivity.class);
                    startActivity(intent);
                }else if(position ==1) {
                    Intent intent =new Intent();
                    intent.setClass(KMyXinYong_ShiMingRenZhengActivity.this,KMyXinYong_BindCardActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        KBaseApplication.getInstance().getUserInfoStub();
    }

    private class GridViewAdapter extends BaseAdapter {
        private Context context;
        /**
         * Must not exceed names.length, because getView indexes names by position; a count of 3
         * would throw ArrayIndexOutOfBoundsException.
         */
        int count =2;
        public GridViewAdapter(Context context) {
            this.context = context;
        }
        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh cell on every call instead of reusing convertView; with only two
            // cells the cost is small.
            View view = getLayoutInflater().inflate(R.layout.xinyong_item, null);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            tv.setText(names[position]);
            return view;
        }
    }
}
