/*
 * Builds a form for creating a circle from a name, a public or private choice, an optional ask and
 * answer pair shown by toggling a hidden panel, and friends picked in InviteFriendsAct. initView
 * wires the views, and onClick routes each tapped view to its action. The invite screen's result
 * fills three comma-separated fields that are later used during creation. Tapping the action text
 * validates the input and starts AsyncCreateCircle, which asks CreateCircleBll whether another
 * circle is allowed and creates a chat group through EMGroupManager. Only when that group has an
 * id does it register the circle with the server, and on code 1 the activity returns RESULT_OK and
 * finishes.
 */
package com.lorraria.juju.circles;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lorraria.juju.R;
import com.lorraria.juju.bll.circle.CreateCircleBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.IDialogAction;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.users.InviteFriendsAct;

import java.util.ArrayList;

public class CreateCircleActivity extends BaseAct implements View.OnClickListener{
    private EditText etGname,etAsk,etAnswer;
    private RadioButton rbGongKai,rbSiMi;
    private RelativeLayout rlytAnhao,llytInvite;
    private LinearLayout llyt;
    private TextView tvTitle,tvNum,tvAction,tvInvite;
    private View vBack;
    private ImageView ivArrow;
    private Animation mNormalAnimation;
    /**
     * Ties the invite screen's result back to onActivityResult; a result for any other request
     * code leaves the invite fields untouched.
     */
    private static final int Request_Invite_Friends_Code = 1000;
    /**
     * The three invite fields are set together in onActivityResult from the invite screen's extras
     * and hold comma-separated values. They start empty, so a circle can be created with no
     * invitees.
     */
    private String mInviteMobileList = "";
    private String mInviteUidList = "";
    private String mInviteJhIDList = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An exception thrown during the base class's creation is reported through showError
        // instead of propagating.
        try {
            super.onCreate(savedInstanceState);

        } catch (Exception e) {
            showError(e);
        }
    }

    @Override
    protected void initView() {
        tvNum = (TextView)findViewById(R.id.createcircle_tv_num);
        mNormalAnimation = AnimationHelper.getNormalAlphaAnimation(this);
        tvTitle = (TextView)findViewById(R.id.titleact2_tv_title);
        vBack = findViewById(R.id.titleact2_llyt_back);
        tvAction = (TextView)findViewById(R.id.titleact2_tv_action);

        llyt = (LinearLayout)findViewById(R.id.createcircle_llyt);
        rlytAnhao = (RelativeLayout)findViewById(R.id.createcircle_rlyt);
        rbGongKai = (RadioButton)findViewById(R.id.createcircle_rb_gongkai);
        rbSiMi = (RadioButton)findViewById(R.id.createcircle_rb_simi);
        etGname = (EditText)findViewById(R.id.createcircle_et_gname);
        etAsk = (EditText)findViewById(R.id.createcircle_et_ask);
        etAnswer = (EditText)findViewById(R.id.createcircle_et_answer);
        ivArrow = (ImageView)findViewById(R.id.createcircle_duilian_arrow);
        llytInvite = (RelativeLayout)findViewById(R.id.createcircleact_llyt_invite);
        tvInvite = (TextView)findViewById(R.id.createcircleact_tv_invite);

        rlytAnhao.setOnClickListener(this);
        vBack.setOnClickListener(this);
        tvAction.setOnClickListener(this);

        tvTitle.setText(R.string.createcircle);
        // Public is the default choice, so isOpen is "1" unless the other radio button is picked.
        rbGongKai.setChecked(true);
        llytInvite.setOnClickListener(this);
        tvInvite.setOnClickListener(this);
    }

    @Override
    protected void setContentViewId() {
        this.setContentView(R.layout.activity_createcircle);
    }
    public void onBackPressed(){
        back();
    }
    /**
     * Asks for confirmation before leaving, and only the dialog's confirm action finishes the
     * activity. Both the back key and the back view lead here, so neither exits without the
     * prompt.
     */
    public void back(){
        DialogHelper.getInstance(this).showDialog("",getString(R.string.edit_content_prompt),new IDialogAction() {
                    @Override
                    public void action() {
                    finish();
                    }
                }, null
        );
    }

    @Override
    public void onClick(View v) {
        try{
        // Every tapped view plays the same alpha animation before its action runs.
        v.startAnimation(mNormalAnimation);
        if(v == vBack){
            back();
        }else if(v == rlytAnhao){
            // Toggles the ask and answer panel and its arrow. The panel's visibility later decides
            // whether ask and answer are validated.
            if (llyt.getVisibility() == View.GONE){
                llyt.setVisibility(View.VISIBLE);
                ivArrow.setImageResource(R.drawable.downarrow);
            }else{
                llyt.setVisibility(View.GONE);
                ivArrow.setImageResource(R.drawable.rightarrow);
            }
        }else if(v == tvAction){
            MyApplicationMember app = (MyApplicationMember) getApplication();
            String hash = app.getLoginHash();
            String gname = etGname.getText().toString();
            // The name must be 1 to 15 characters long, so both an empty name and a 16-character
            // name stop here with a toast.
            if(gname == null || gname.length() < 1 || gname.length() > 15){
                Toast.makeText(this, R.string.circle_title, Toast.LENGTH_SHORT).show();
                return;
            }
            String isOpen = "1";
            if(rbGongKai.isChecked()){
                isOpen = "1";//公开
            }else{//私密
                isOpen = "0";
            }
            String ask = etAsk.getText().toString();
            String answer = etAnswer.getText().toString();
            // Ask and answer are checked only while the panel is open. With the panel closed,
            // their current text, possibly empty, is still sent. For example, an open panel with a
            // 16-character ask shows the ask toast and nothing is sent.
            if(llyt.getVisibility() ==View.VISIBLE){
                if(ask.length()<1 || ask.length()>15){
                    Toast.makeText(this, R.string.circle_updui_liang, Toast.LENGTH_SHORT).show();
                    return;
                }
                if(answer.length() < 1 ||answer.length()>15){
                    Toast.makeText(this, R.string.circle_downdui_liang, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The parameter order matters, because doInBackground reads hash, name, isOpen, ask
            // and answer from params[0] through params[4].
            new AsyncCreateCircle().execute(hash,gname,isOpen,ask,answer);//异步创建群
        }
        else if(v == llytInvite || v == tvInvite){
            // Passing the current uid list lets the invite screen start with the already chosen
            // friends, which it is allowed to deselect.
            ArrayList<String > userIdList = getUserIdList();
            Bundle bundle = new Bundle();
            bundle.putSerializable("userIdList", userIdList);
            bundle.putBoolean("defaultUserCanBCancel", true);
            this.startActivityForResult(InviteFriendsAct.class,bundle,Request_Invite_Friends_Code); // 邀请好友
        }
        }catch (Exception e){
            showError(e);
        }
    }
    /**
     * Splits the stored uid list on commas, so "7,12" gives [7, 12], while a null or empty list
     * gives an empty ArrayList. String.split drops trailing empty pieces, so "7," also gives [7].
     */
    private ArrayList<String> getUserIdList(){
        ArrayList<String > lst = new ArrayList<String>();
        if(mInviteUidList != null && !mInviteUidList.isEmpty()){
            String[] lstString = mInviteUidList.split(",");
            if(lstString != null && lstString.length > 0){
                for(int i = 0;i<lstString.length;i++){
                    lst.add(lstString[i]);
                }
                return lst;
            }
        }
        return lst;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result updates the invite fields, so a cancelled invite screen keeps the
        // previous selection.
        if (resultCode == RESULT_OK){
            Bundle bundle = data.getExtras();
            if (requestCode == Request_Invite_Friends_Code){
                mInviteUidList = bundle.getString("userIds");
                mInviteMobileList = bundle.getString("phones");
                mInviteJhIDList = bundle.getString("jhIDS");
                String[] userIds = mInviteUidList.split(",");
                // The isEmpty check is needed because "".split(",") yields one empty element, so
                // checking the length alone would show 1. With "3,5,9", the label shows 3 followed
                // by the people string.
                if (!(userIds.length==0) && !mInviteUidList.isEmpty()){
                    tvNum.setText(userIds.length+getString(R.string.people));
                    tvNum.setVisibility(View.VISIBLE);
                }else{
                    tvNum.setVisibility(View.GONE);
                }
            }
        }
        }catch (Exception e){
            showError(e);
        }
        }
   /**
    * Creates the circle off the UI thread. The progress dialog opened in onPreExecute is closed at
    * the start of onPostExecute.
    */
   class AsyncCreateCircle extends AsyncTask<String, Integer, ResponseType<String>>{
       DialogHelperNewInstance mDialogHelperNewInstance = null;
       CustomProgressDialog mProgressDialog = null;
       @Override
       protected void onPreExecute() {
           super.onPreExecute();
           mDialogHelperNewInstance = new DialogHelperNewInstance();
           mProgressDialog = mDialogHelperNewInstance.showProgressDialog(CreateCircleActivity.this, "", null);
       }

       @Override
       protected void onPostExecute(ResponseType<String> result) {
           super.onPostExecute(result);
           mDialogHelperNewInstance.cancelProgressDialog(mProgressDialog);
           // A null result means no group id was obtained, so a generic failure toast is shown.
           // Otherwise code 1 counts as success, and any other code shows the result's message.
           if(result == null){
               Toast.makeText(CreateCircleActivity.this,R.string.create_circle_fail,Toast.LENGTH_SHORT).show();
           }else{
               if(result.code == 1){
                   Toast.makeText(CreateCircleActivity.this,R.string.create_circle_success,Toast.LENGTH_SHORT).show();
                   CreateCircleActivity.this.setResult(RESULT_OK);
                   CreateCircleActivity.this.finish();
               }else{
                   Toast.makeText(CreateCircleActivity.this,result.message,Toast.LENGTH_SHORT).show();
               }

           }
       }

       @Override
       protected ResponseType<String> doInBackground(String... params) {
           ResponseType<String> responseResult = null;
           String hash = params[0];
           String gname = params[1];
           String isOpen = params[2];
           String ask = params[3];
           String answer = params[4];
           // Members come from the third invite list. Splitting an empty string gives one empty
           // id, so an empty list is replaced with a zero-length array.
           String[] members = mInviteJhIDList.split(",");
           if(Utils.isEmpty(mInviteJhIDList))
           {
               members = new String[0];
           }

           CreateCircleBll bll = new CreateCircleBll(CreateCircleActivity.this);
           try {
               // When creation is not allowed, a result carrying only the limit message is
               // returned and no group is created.
               if (bll.isAllowedCreate(CreateCircleActivity.this.getApplicationContext(), hash) == false) {
                   ResponseType<String> result = new ResponseType<String>();
                   result.message = "已经达到创建圈子的最大数";
                   return result;
               } else {
                   EMGroup group = null;
                   String groupId = null;
                   try {
                       //isOpen为是1是公开群，为0是私有群
                        if(isOpen.equals("1")) {
                            // isOpen "1" creates a public group, and any other value creates a
                            // private one, using the same name and member list.
                            group = EMGroupManager.getInstance().createPublicGroup(gname,"",members,true);
                        }else
                        {
                            group = EMGroupManager.getInstance().createPrivateGroup(gname,"",members,true);
                        }

                       // The server record is created only after the chat group exists and has an
                       // id, so the circle can store that id. If either is empty, responseResult
                       // stays null.
                       if (!Utils.isEmpty(group) && !Utils.isEmpty(group.getGroupId())) {
                           groupId = group.getGroupId();//环信群组ID
                           responseResult = new CreateCircleBll(CreateCircleActivity.this).createCircle(hash,
                                   gname, isOpen, ask, answer, mInviteMobileList, mInviteUidList, groupId);
                       }
                   } catch (EaseMobException e) {
                       e.printStackTrace();
                       LogHelper.log(e.getMessage(), e);
                       // Exceptions become a ResponseType built from the exception, whose message
                       // onPostExecute shows when its code is not 1.
                       responseResult = new ResponseType<String>(e);
                   } catch (Exception e) {
                       e.printStackTrace();
                       LogHelper.log(e.getMessage(), e);
                       responseResult = new ResponseType<String>(e);
                   }
               }
           }catch (Exception e){
               e.printStackTrace();
               LogHelper.log(e.getMessage(), e);
               responseResult = new ResponseType<String>(e);
           }
           return responseResult;
       }
   }

}
