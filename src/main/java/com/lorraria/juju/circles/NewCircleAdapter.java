/*
 * Supplies list rows for invited circles, each showing a circle image, the circle's name and an
 * accept button. getView reuses row views through ViewHolder, loads the image asynchronously
 * through ImageCacheBll, and stores the circle's groupId on the button. Tapping accept runs
 * AsyncJoinCircle with the login hash read in the constructor. On code 1, its listener hides the
 * button and calls InitEMChat.agreeOrCancelInvite with the circle's imGroupId. Rows whose
 * imGroupId is empty only log the tap.
 */
package com.lorraria.juju.circles;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.circle.JoinCircleBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.CircleModel;
import com.lorraria.juju.pojo.utils.ExecuteResultListener;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.xmpp.thirdparty.InitEMChat;

import java.util.List;

public class NewCircleAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private Animation mAnimation;
    private List<CircleModel> mCircleList;
    private String mHash;
    /**
     * The context must be an Activity whose application is a MyApplicationMember, because both
     * casts run here. The login hash is read once and reused for every join from this adapter.
     */
    public NewCircleAdapter(Context context, List<CircleModel> al) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mCircleList = al;
        mAnimation = AnimationHelper.getNormalAlphaAnimation(context);
        Activity act = (Activity) context;
        MyApplicationMember app = (MyApplicationMember) act.getApplication();
        mHash = app.getLoginHash();
    }
    @Override
    public int getCount() {
        return mCircleList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCircleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than identifying a
        // circle.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A row is inflated only when the ListView offers no recycled view. Otherwise the holder
        // saved in the view's tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.newcircle_item, null);
            viewHolder.tvName = (TextView)convertView.findViewById(R.id.newcircle_tv_name);
            viewHolder.ivHead = (ImageView)convertView.findViewById(R.id.newcircle_iv_touxiang);
            viewHolder.btnAccept = (Button)convertView.findViewById(R.id.newcircle_btn_accept);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        final CircleModel circle = mCircleList.get(position);
        // A blank image path shows the default image directly. A non-blank path shows the default
        // image until the bitmap arrives.
        if(!mCircleList.get(position).groupImg.trim().equals("")) {
            final String imgPath = mCircleList.get(position).groupImg.trim();
            // The image view is tagged with the path it is waiting for. If the row is recycled for
            // another circle before the bitmap loads, the tag changes and the check in success
            // drops the late bitmap.
            viewHolder.ivHead.setTag(imgPath);
            viewHolder.ivHead.setImageResource(R.drawable.default_circle);
            new ImageCacheBll().getBitmap(mContext, imgPath, new ExecuteResultListener() {
                @Override
                public void success(Object obj) {
                    Bitmap bmp = (Bitmap) obj;
                    if (imgPath.equals(viewHolder.ivHead.getTag())) {
                        viewHolder.ivHead.setImageBitmap(bmp);
                    }
                }

                @Override
                public void failure(Object obj) {

                }
            });
        }
        else{
            // Clearing the tag makes any pending load from this row's earlier use ignore its
            // bitmap.
            viewHolder.ivHead.setTag(null);
            viewHolder.ivHead.setImageResource(R.drawable.default_circle);
        }
            viewHolder.tvName.setText(mCircleList.get(position).groupName);
            // The button carries the groupId sent to the server. The circle captured for this
            // position supplies the imGroupId used after success.
            viewHolder.btnAccept.setTag(mCircleList.get(position).groupId);
            viewHolder.btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    String groupId = (String) v.getTag();
                    // A join is attempted only when imGroupId is non-empty. Otherwise the tap only
                    // writes a log line.
                    if(!Utils.isEmpty(circle.imGroupId))
                    {
                        // On success the button is hidden and the chat invite is handled. Failure
                        // does nothing, so the button stays visible and can be tapped again.
                        new AsyncJoinCircle(new ExecuteResultListener() {
                            @Override
                            public void success(Object obj) {
                                ((Button) v).setVisibility(View.GONE);
                                //我同意申请加入圈子
                                InitEMChat.getInstance(mContext).agreeOrCancelInvite(null,circle.imGroupId);
                            }
                            @Override
                            public void failure(Object obj) {

                            }
                        }).execute(mHash, groupId);
                    }
                    else
                    {
                        Log.i("juju","imGroupId 为空");
                    }
                }
            });
        return convertView;
    }
    class ViewHolder{
        public TextView tvName;
        public ImageView ivHead;
        public Button btnAccept;
    }
    /**
     * Joins a circle by hash and groupId in the background and reports the outcome to the listener
     * on the UI thread. Code 1 calls success, while a null result or any other code calls failure
     * with a message.
     */
    class AsyncJoinCircle extends AsyncTask<String,Integer,ResponseType<Object>> {
        public CustomProgressDialog mCustomProgressDialog;
        public DialogHelperNewInstance mDialogHelperNewInstance;
        public ExecuteResultListener listener;
        public AsyncJoinCircle(ExecuteResultListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            mDialogHelperNewInstance = new DialogHelperNewInstance();
            // The dialog is opened before the background work starts and is closed in
            // onPostExecute's finally block.
            mCustomProgressDialog = mDialogHelperNewInstance.showProgressDialog(mContext, "", null);
            super.onPreExecute();
        }

        @Override
        protected ResponseType<Object> doInBackground(String... params) {
            try {
                String hash = params[0];
                String groupId = params[1];
                ResponseType<Object> result = new JoinCircleBll(mContext).directJoinCircle(hash, groupId);
                return result;
            } catch (Exception e) {
                LogHelper.log(e.getMessage(), e);
                // Exceptions become a ResponseType, so onPostExecute still receives a result and
                // routes it by its code.
                return new ResponseType<Object>(e);
            }
        }
        @Override
        protected void onPostExecute(ResponseType<Object> result) {
            try {
                if (result == null) {
                    listener.failure("添加圈子失败！");
                } else {
                    if (result.code == 1) {
                        listener.success("添加圈子成功!");
                    } else {
                        listener.failure(result.message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The dialog is closed even if a listener throws, because that exception is only
                // printed.
                mDialogHelperNewInstance.cancelProgressDialog(mCustomProgressDialog);
            }
        }
    }
    }
