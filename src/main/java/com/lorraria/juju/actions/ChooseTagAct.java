/*
 * Shows a bottom-docked screen where the user picks a tag, either by typing one and pressing the
 * keyboard's send action or by tapping a tag in a grid. On creation it starts AsyncChooseTag,
 * which fetches tag groups for the login hash; onPostExecute labels the three tab views with the
 * group names, stores each group's position as the tab's view tag, and fills the grid with the
 * first group. A tab click reads that view tag back to pick the group, restyles the tabs through
 * transferTabTitle and rebuilds the grid with TagAdapter. Both the typed text and a tapped tag are
 * passed to setResult as "tagName" in a Bundle.
 */
package com.lorraria.juju.actions;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.common.ChooseTagBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ChooseTag;
import com.lorraria.juju.pojo.ChooseTagResult;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标签选择界面
 */
public class ChooseTagAct extends BaseAct implements OnClickListener {

    private TextView tvJuhui;
    private TextView tvHuiyi;
    private TextView tvLvyou;
    private String mHash = "";
    private GridView gridview;
    private Animation mAnimation;
    private LayoutInflater mInflater;
    private TextView[] tabTextViews = null;
    private String tabSelected = "";
    private EditText choosetagactEtTag = null;
    private View threetabtitle = null;
    /**
     * Grid item background for each tag type code; getView falls back to the "100" entry for any
     * type not listed here.
     */
    private Map<String, Integer> tagBackgroud = new HashMap<String, Integer>();
    /**
     * Maps "1" to "10" to the w-variant item backgrounds.
     */
    private Map<String, Integer> zTagBackgroud = new HashMap<String, Integer>();
    /**
     * Null until the fetch succeeds; tab i shows element i of this list.
     */
    private List<ChooseTagResult> chooseTagResults = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {


            super.onCreate(savedInstanceState);
            // 标签类型对应的背景
            tagBackgroud.put("100", R.drawable.choosetag_item_backgroud_1);
            tagBackgroud.put("101", R.drawable.choosetag_item_backgroud_2);
            tagBackgroud.put("102", R.drawable.choosetag_item_backgroud_3);
            tagBackgroud.put("103", R.drawable.choosetag_item_backgroud_4);

            tagBackgroud.put("104", R.drawable.choosetag_item_backgroud_5);
            tagBackgroud.put("105", R.drawable.choosetag_item_backgroud_6);
            tagBackgroud.put("106", R.drawable.choosetag_item_backgroud_7);
            tagBackgroud.put("107", R.drawable.choosetag_item_backgroud_8);

            tagBackgroud.put("108", R.drawable.choosetag_item_backgroud_9);
            tagBackgroud.put("109", R.drawable.choosetag_item_backgroud_10);


            zTagBackgroud.put("1", R.drawable.choosetag_item_backgroud_w1);
            zTagBackgroud.put("2", R.drawable.choosetag_item_backgroud_w2);
            zTagBackgroud.put("3", R.drawable.choosetag_item_backgroud_w3);
            zTagBackgroud.put("4", R.drawable.choosetag_item_backgroud_w4);
            zTagBackgroud.put("5", R.drawable.choosetag_item_backgroud_w5);
            zTagBackgroud.put("6", R.drawable.choosetag_item_backgroud_w6);
            zTagBackgroud.put("7", R.drawable.choosetag_item_backgroud_w7);
            zTagBackgroud.put("8", R.drawable.choosetag_item_backgroud_w8);

            zTagBackgroud.put("9", R.drawable.choosetag_item_backgroud_w9);

            zTagBackgroud.put("10", R.drawable.choosetag_item_backgroud_w10);

            mInflater = LayoutInflater.from(this);
            mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
            MyApplicationMember app = (MyApplicationMember) getApplication();
            mHash = app.getLoginHash();
            // The array holds the references the fields have at this moment, so it contains the
            // tab views only if initView has already assigned them; transferTabTitle and
            // onPostExecute index it as 0, 1, 2.
            tabTextViews = new TextView[]{tvJuhui, tvHuiyi, tvLvyou};

            int[] arr = PhoneHelper.getDisplayMetrics(this);
            int displayWidth = arr[0];
            int displayHeight = arr[1];
            // Runs the fetch off the UI thread; params[0] is the login hash and params[1] is the
            // fixed type "mobile".
            new AsyncChooseTag().execute(new String[]{mHash, "mobile"});
        } catch (Exception ex) {
            showError(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
            View view = getWindow().getDecorView();
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view
                    .getLayoutParams();
            // Docks the window at the bottom edge and centres it horizontally, so the screen opens
            // as a bottom panel.
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            getWindowManager().updateViewLayout(view, lp);
        } catch (Exception ex) {
            ex.printStackTrace();
            showError(ex);
        }
    }

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_choose_tag);
    }

    @Override
    protected void initView() {
        tvJuhui = (TextView) findViewById(R.id.threetabtitle_tv_one);
        tvHuiyi = (TextView) findViewById(R.id.threetabtitle_tv_two);
        tvLvyou = (TextView) findViewById(R.id.threetabtitle_tv_three);
        gridview = (GridView) findViewById(R.id.choosetagact_gv_tagview);
        choosetagactEtTag = (EditText) findViewById(R.id.choosetagact_et_tag);
        threetabtitle = findViewById(R.id.threetabtitle);
        choosetagactEtTag
                .setOnEditorActionListener(new OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {

                        // Only the keyboard's send action is handled here; other editor actions
                        // are ignored.
                        if (actionId == EditorInfo.IME_ACTION_SEND) {

                            String content = choosetagactEtTag.getText()
                                    .toString();
                            if (content != null && content.length() > 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("tagName", content);
                                // Hands the typed text back under the same "tagName" key used when
                                // a grid tag is tapped.
                                ChooseTagAct.this.setResult(Activity.RESULT_OK,
                                        bundle);
                            } else {
                                Toast.makeText(ChooseTagAct.this, "请输入内容",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Returning false leaves the event unconsumed, so the default editor
                        // handling still runs.
                        return false;

                    }
                });


        tvJuhui.setOnClickListener(this);
        tvHuiyi.setOnClickListener(this);
        tvLvyou.setOnClickListener(this);
    }

    /**
     * 设置gridview的内容
     */
    private void refreshGridView(String str, List<ChooseTag> mTagList) {
        TagAdapter adapter = new TagAdapter(str, mTagList);
        gridview.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        // Tabs receive a view tag only in onPostExecute, so clicks before the data has loaded are
        // ignored.
        if (v.getTag() == null) {
            return;
        }
        if (v == tvJuhui) {
            tvJuhui.startAnimation(mAnimation);
            transferTabTitle(v);

            String tag = v.getTag().toString();
            // The view tag is the group's position as a string, e.g. "1" for the second tab, which
            // selects chooseTagResults.get(1).
            int i = Integer.parseInt(tag);

            ChooseTagResult chooseTagResult = chooseTagResults.get(i);


            refreshGridView(chooseTagResult.tagType, chooseTagResult.tagList);
        } else if (v == tvHuiyi) {
            tvHuiyi.startAnimation(mAnimation);
            transferTabTitle(v);

            String tag = v.getTag().toString();
            int i = Integer.parseInt(tag);
            ChooseTagResult chooseTagResult = chooseTagResults.get(i);
            refreshGridView(chooseTagResult.tagType, chooseTagResult.tagList);

            refreshGridView(chooseTagResult.tagType, chooseTagResult.tagList);

        } else if (v == tvLvyou) {
            tvLvyou.startAnimation(mAnimation);
            transferTabTitle(v);

            String tag = v.getTag().toString();
            int i = Integer.parseInt(tag);
            ChooseTagResult chooseTagResult = chooseTagResults.get(i);
            refreshGridView(chooseTagResult.tagType, chooseTagResult.tagList);
            refreshGridView(chooseTagResult.tagType, chooseTagResult.tagList);
        }
    }

    /**
     * 切换导航栏的背景
     */
    private void transferTabTitle(View v) {

        // The chosen tab gets the drawable for its position (left, centre or right) and white
        // text; the other two get background colour 0, which is fully transparent, and the pressed
        // text colour.
        if (tabTextViews[0].equals(v)) {

            tabTextViews[0]
                    .setBackgroundResource(R.drawable.choosetag_left_item_backgroud);
            tabTextViews[0].setTextColor(getResources().getColor(com.lorraria.juju.R.color.white));

            tabTextViews[1].setBackgroundColor(0);
            tabTextViews[1].setTextColor(getResources().getColor(R.color.contactact_tabtxt_pressed));

            tabTextViews[2].setBackgroundColor(0);
            tabTextViews[2].setTextColor(getResources().getColor(R.color.contactact_tabtxt_pressed));

        } else if (tabTextViews[1].equals(v)) {

            tabTextViews[0].setBackgroundColor(0);
            tabTextViews[0].setTextColor(getResources().getColor(R.color.contactact_tabtxt_pressed));

            tabTextViews[1]
                    .setBackgroundResource(R.drawable.choosetag_center_item_backgroud);
            tabTextViews[1].setTextColor(getResources().getColor(R.color.white));


            tabTextViews[2].setBackgroundColor(0);
            tabTextViews[2].setTextColor(getResources().getColor(R.color.contactact_tabtxt_pressed));

        } else if (tabTextViews[2].equals(v)) {

            tabTextViews[0].setBackgroundColor(0);
            tabTextViews[0].setTextColor(getResources().getColor(R.color.contactact_tabtxt_pressed));

            tabTextViews[1].setBackgroundColor(0);
            tabTextViews[1].setTextColor(getResources().getColor(R.color.contactact_tabtxt_pressed));

            tabTextViews[2]
                    .setBackgroundResource(R.drawable.choosetag_right_item_backgroud);
            tabTextViews[2].setTextColor(getResources().getColor(R.color.white));
        }


    }

    /**
     * Fetches the tag groups in the background and builds the tab titles and the first grid once
     * they arrive.
     */
    public class AsyncChooseTag extends
            AsyncTask<String, String, ResponseType<List<ChooseTagResult>>> {

        private CustomProgressDialog mDialog;
        private DialogHelperNewInstance mDialogHelperNewInstance = null;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // 进度对话框
            mDialogHelperNewInstance = new DialogHelperNewInstance();
            // The dialog is kept in a field so onPostExecute can dismiss it whatever the outcome.
            mDialog = mDialogHelperNewInstance.showProgressDialog(
                    ChooseTagAct.this, "正在获取相关信息...", null);
        }

        @Override
        protected ResponseType<List<ChooseTagResult>> doInBackground(
                String... params) {

            ResponseType<List<ChooseTagResult>> responseType = null;
            String hash = params[0];
            String type = params[1];
            try {
                ChooseTagBll bll = new ChooseTagBll(ChooseTagAct.this);
                responseType = bll.getChooseTag(hash, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseType;
        }

        @Override
        protected void onPostExecute(ResponseType<List<ChooseTagResult>> result) {

            // Dismissed first so that the dialog closes on the success, error and null paths
            // alike.
            mDialogHelperNewInstance.cancelProgressDialog(mDialog);
            if (result != null) {
                // Code 1 marks success; any other code shows the server's message and leaves the
                // tabs hidden and without view tags.
                if (result.code == 1) {
                    Log.i("test", "size  " + result.data.size());
                    chooseTagResults = result.data;

                    for (int i = 0; i < chooseTagResults.size(); i++) {
                        tabTextViews[i].setText(chooseTagResults.get(i).typeName);
                        // Storing the position lets onClick map a tab back to its group; tab 0
                        // gets "0", tab 2 gets "2".
                        tabTextViews[i].setTag(String.valueOf(i));
                        Log.i("test", " tabTextViews  " + tabTextViews[i].getTag());
                    }
                    int j = 0;
                    ChooseTagResult chooseTagResult = result.data.get(j);

                    // 默认显示第一组的数据
                    refreshGridView(chooseTagResult.tagType, chooseTagResult.tagList);

                    // The tab bar becomes visible only after the tabs have been given their labels
                    // and view tags.
                    threetabtitle.setVisibility(View.VISIBLE);

                } else {
                    Toast.makeText(ChooseTagAct.this, result.message,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ChooseTagAct.this, "没有获取到相关的数据",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 标签adapter
     */
    private class TagAdapter extends BaseAdapter {
        private String mTagType;
        private List<ChooseTag> mTagList;

        public TagAdapter(String type, List<ChooseTag> tagList) {
            mTagType = type;
            mTagList = tagList;
        }

        @Override
        public int getCount() {
            // The count comes straight from the list handed in, so a group with an empty tag list
            // produces an empty grid.
            return mTagList.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are not looked up through the adapter; each cell carries its own click
            // listener, set in getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TagViewHolder tagViewHolder = null;
            // A new row is inflated only when there is no view to recycle; a recycled view reuses
            // the holder stored in its tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.activity_choose_tag_item, null);
                tagViewHolder = new TagViewHolder(convertView);
                convertView.setTag(tagViewHolder);
            } else {
                tagViewHolder = (TagViewHolder) convertView.getTag();
            }
            // Cleared on every bind so a recycled view keeps no background from its earlier use.
            convertView.setBackgroundColor(Color.TRANSPARENT);
            Integer backGroudType = tagBackgroud.get(mTagType);
            if (backGroudType == null) {
                backGroudType = tagBackgroud.get("100");

            }
            tagViewHolder.tvTagName.setBackgroundResource(backGroudType);
            ChooseTag chooseTag = mTagList.get(position);
            tagViewHolder.tvTagName.setText(chooseTag.name);
            // A fresh listener is attached on each bind so a recycled cell reports its current
            // tag, not the one it showed before.
            convertView.setOnClickListener(new onTagItemClickListener(
                    chooseTag));
            return convertView;
        }
    }

    /**
     * Caches the name TextView of one grid cell.
     */
    private class TagViewHolder {
        public TextView tvTagName;

        public TagViewHolder(View convertView) {
            tvTagName = (TextView) convertView
                    .findViewById(R.id.choosetagact_item_tv_name);
        }
    }

    /**
     * Sends the tapped tag's name back as the "tagName" result.
     */
    private class onTagItemClickListener implements OnClickListener {
        private ChooseTag chooseTag;

        public onTagItemClickListener(ChooseTag chooseTag) {
            this.chooseTag = chooseTag;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("tagName", chooseTag.name);
            ChooseTagAct.this.setResult(Activity.RESULT_OK, bundle);
        }

    }

}
