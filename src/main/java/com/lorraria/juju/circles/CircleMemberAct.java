/*
 * Shows a circle's members as a grid of avatar cells built in code, lets the user invite new
 * members through a picker screen, and lets the circle creator delete members. onCreate reads the
 * circle identifiers from the launching Intent, empties the grid and starts AsyncMember; its
 * result is stored in members and drawn by showMembers. Tapping ivDelete runs toggleDeleteImg,
 * which flips edit mode and ties each cell's delete icon to the index of its member. A delete
 * removes the member locally, redraws the grid and starts AsyncDelete. Every cell keeps the same
 * child order (avatar, delete icon, name), and the layout builders, showMembers and
 * toggleDeleteImg all depend on that order.
 */
package com.lorraria.juju.circles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lorraria.juju.R;
import com.lorraria.juju.bll.circle.CircleMemberBll;
import com.lorraria.juju.bll.circle.CircleMemberDeleteBll;
import com.lorraria.juju.bll.circle.InviteMemberBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.pojo.CircleMemberResult;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.service.imgcache.ImageCache;
import com.lorraria.juju.users.InviteFriendsAct;
import com.lorraria.juju.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组成员
 */
public class CircleMemberAct extends BaseAct implements View.OnClickListener {
    private Animation mAnimation;
    /**
     * Compared case-insensitively with createUserId to set isCreator. It is also sent as the first
     * argument of the load, delete and invite calls.
     */
    private String hash;// 用户口令
    /**
     * Circle id sent with the member load, each delete and both kinds of invite, including the
     * super-circle invite.
     */
    private String gid;// 圈子Id
    private String type;// 圈子类型
    /**
     * Only passed on, under the key "gid", to SuperCircleSelectAct when members are added to a
     * circle whose type is not "0".
     */
    private String groupOutId;//超级圈群组id
    private String createUserId;// 圈主口令ID
    /**
     * When empty, a delete goes only through AsyncDelete and the instant-messaging group is left
     * unchanged.
     */
    private String imGroupId;// 即时通讯群组ID
    /**
     * Chooses the grid arrangement. Creators keep two fixed children at the start of row 0 and
     * other users keep one, so the first row holds two or three member cells.
     */
    private boolean isCreator;// 当前用户是否是圈主
    private TextView tvTitle;// 页面抬头
    private View vBack;// 返回
    private ImageView ivDelete;// 圈主"-"删除
    private LinearLayout llytAll;// 整个可视区域
    private ImageView ivAdd;// 添加"+"

    /**
     * Assigned only from a successful AsyncMember result and shrunk in place by each delete. Cell
     * tags index into it, so it must stay in the same order as the drawn grid. It is null until
     * the load succeeds.
     */
    private List<CircleMemberResult> members;// 圈成员列表
    private LayoutInflater inflater;// 视图填充器
    /**
     * Loop counters kept as fields and reused by toggleDeleteImg, clearMembers and showMembers.
     * None of these may be called from inside another's loop, or the outer loop's counter would be
     * overwritten.
     */
    private int index;
    private int j;
    /**
     * True while delete icons are shown. Only toggleDeleteImg flips it, and redraws never reset
     * it.
     */
    private boolean flag = false;// 记录圈成员是否为编辑状态

    /**
     * Activity第一次被创建
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // clearMembers below reads llytAll, so initView must already have bound the views before
        // this point.
        try {
            super.onCreate(savedInstanceState);
            Intent intent = getIntent();
            hash = intent.getStringExtra("hash");
            gid = intent.getStringExtra("gid");
            groupOutId = intent.getStringExtra("groupOutId");
            type = intent.getStringExtra("type");
            createUserId = intent.getStringExtra("createUserId");
            // A null hash throws here and falls through to showError, leaving isCreator false and
            // starting no load.
            if (hash.equalsIgnoreCase(createUserId)) {// 判读当前用户是否是圈主
                isCreator = true;
            }
            imGroupId = intent.getStringExtra("IMGroupId");
            // Strips any member cells beyond the fixed children before the load, using the same
            // creator/non-creator rule that showMembers will fill in.
            clearMembers(isCreator);
            // The grid is drawn only when this load returns code 1; until then only the fixed
            // children of row 0 are present.
            new AsyncMember().execute();
        } catch (Exception e) {
            showError(e);
        }
    }

    /**
     * 设置Activity的布局
     **/
    @Override
    protected void setContentViewId() {
        // Layout providing the title bar, ivDelete, ivAdd and the llytAll grid whose first row
        // holds the fixed children that clearMembers keeps.
        setContentView(R.layout.activity_circlechengyuan);
    }

    /**
     * 页面控件初始化
     **/
    @Override
    protected void initView() {
        // Alpha animation played on every clicked view in onClick, before the click is handled.
        mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
        // Used by the three cell builders to inflate the avatar view of each cell.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
        vBack = findViewById(R.id.titleact1_llyt_back);
        ivDelete = (ImageView) findViewById(R.id.circlemember_iv_delete);
        llytAll = (LinearLayout) findViewById(R.id.circlemember_llyt_all);
        ivAdd = (ImageView) findViewById(R.id.circlemember_iv_addmember);

        tvTitle.setText(getString(R.string.circle_member));

        // All three clickable views share onClick, which picks the action by comparing the view
        // reference.
        vBack.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
    }

    /**
     * 点击事件监听的回调函数
     **/
    @Override
    public void onClick(View v) {
        // The same animation instance is restarted on whichever view was tapped.
        v.startAnimation(mAnimation);
        if (v == vBack) {// 返回
            finish();
        } else if (v == ivDelete) {// 显示删除选项
            // Shows or hides every delete icon and rebinds their listeners.
            toggleDeleteImg();
        } else if (v == ivAdd) {// 添加新成员
            // Type "0" opens InviteFriendsAct with request code 1. Any other type opens
            // SuperCircleSelectAct with request code 2 and the super-circle id. Both pickers
            // receive the current member ids as "userIdList", and onActivityResult branches on
            // these request codes.
            if (type.equals("0")) {// 普通圈子
                ArrayList<String> userIdList = this.getUserIdList();
                Bundle bundle = new Bundle();
                bundle.putSerializable("userIdList", userIdList);
                // Request code 1 is matched in onActivityResult, where the returned ids are
                // uppercased before filtering.
                this.startActivityForResult(InviteFriendsAct.class, bundle, 1);
            } else {
                // 超级圈，添加成员
                Bundle bundle = new Bundle();
                bundle.putString("gid", groupOutId);
                ArrayList<String> userIdList = this.getUserIdList();
                bundle.putSerializable("userIdList", userIdList);
                // Request code 2 returns ids that are filtered without uppercasing.
                this.startActivityForResult(SuperCircleSelectAct.class, bundle, 2);
            }
        }
    }

    /**
     * 点击删除，显示每个圈成员的删除选项
     **/
    public void toggleDeleteImg() {
        // 切换编辑状态的标志位flag
        if (!flag) {
            flag = true;
        } else {
            flag = false;
        }
        // Each call flips edit mode, then revisits every drawn cell. It stamps each delete icon
        // with its member index and attaches a fresh delete listener, so listeners always match
        // the current grid. Row 0 starts at child 2 because the creator arrangement keeps two
        // fixed children there.
        int rows = llytAll.getChildCount();
        // 遍历每一行数据
        for (index = 0; index < rows; index++) {
            // Row 0 cell j maps to member j - 2, so its two member cells are members 0 and 1.
            if (index == 0) {// 第一行数据
                LinearLayout llyt = (LinearLayout) llytAll.getChildAt(0);
                // 遍历每一行中的图片
                for (j = 2; j < llyt.getChildCount(); j++) {
                    // Every child past the fixed ones is a cell built by a getRelativeLayout
                    // method, so this cast holds.
                    RelativeLayout rlyt = (RelativeLayout) llyt.getChildAt(j);
                    // Child 1 of every cell is the delete icon, because the builders add it
                    // second.
                    View v = rlyt.getChildAt(1);
                    // 第一行前两个子控件不是成员，所以-2
                    v.setTag(j - 2);
                    // A new listener replaces the old one on every toggle, so a cell whose tag
                    // changed after a redraw still deletes the member now drawn there.
                    v.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The tag is the member's position in members when the grid was last
                            // drawn. The removal below is applied locally at once, without waiting
                            // for the server; AsyncDelete later reports only a toast.
                            int tag = (Integer) arg0.getTag();
                            // 移除前记下环信用户名
                            String jhId = members.get(tag).jhID;
                            // 新线程删除数据
                            new AsyncDelete().execute(members.get(tag).userId);
                            // After this removal the grid is rebuilt, and the new cells have no
                            // listeners and hidden icons while flag is still true. Toggling twice
                            // first turns flag off and binds listeners, then turns it back on and
                            // shows the icons, so edit mode survives the delete.
                            members.remove(tag);
                            // 显示圈成员列表之前先把成员列表清空
                            clearMembers(true);
                            // 显示圈成员
                            showMembers(members, true);
                            // 圈成员列表界面关闭编辑状态
                            toggleDeleteImg();
                            // 圈成员列表界面重新进入编辑状态
                            toggleDeleteImg();
                            // 删除成员之后，从环信删除成员
                            try {
                                // The instant-messaging group is updated only when imGroupId is
                                // non-empty. An EaseMobException is shown through showError and
                                // does not undo the local removal or the server delete already
                                // started.
                                if (!Utils.isEmpty(imGroupId)) {
                                    EMGroupManager.getInstance().removeUserFromGroup(imGroupId,
                                            jhId);
                                }
                            } catch (EaseMobException e) {
                                showError(e);
                            }
                        }
                    });
                    // In a padding cell the parent cell is itself INVISIBLE, so its delete icon
                    // stays hidden even when set VISIBLE here.
                    if (flag) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.INVISIBLE);
                    }
                }
            } else {// 非第一行数据
                // Rows after the first hold four member cells each, starting at member 2. For
                // example, row 2, cell 1 gets tag (2 - 1) * 4 + 2 + 1 = 7.
                LinearLayout llyt = (LinearLayout) llytAll.getChildAt(index);
                for (j = 0; j < llyt.getChildCount(); j++) {
                    RelativeLayout rlyt = (RelativeLayout) llyt.getChildAt(j);
                    View v = rlyt.getChildAt(1);
                    // 第一行有两个成员、之后每行四个成员
                    v.setTag((index - 1) * 4 + 2 + j);
                    v.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Same sequence as in row 0.
                            int tag = (Integer) arg0.getTag();
                            String jhId = members.get(tag).jhID;
                            new AsyncDelete().execute(members.get(tag).userId);
                            members.remove(tag);
                            // 显示圈成员列表之前先把成员列表清空
                            clearMembers(true);
                            // 显示圈成员
                            showMembers(members, true);
                            // 圈成员列表界面关闭编辑状态
                            toggleDeleteImg();
                            // 圈成员列表界面重新进入编辑状态
                            toggleDeleteImg();
                            try {
                                if (!Utils.isEmpty(imGroupId)) {
                                    EMGroupManager.getInstance().removeUserFromGroup(imGroupId, jhId);
                                }
                            } catch (EaseMobException e) {
                                showError(e);
                            }
                        }
                    });
                    if (flag) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 清空圈成员
     **/
    public void clearMembers(boolean flag) {
        // Removes every drawn member cell while keeping the fixed children. The flag parameter
        // shadows the field and means "creator arrangement": true keeps children 0 and 1 of row 0,
        // false keeps only child 0.
        int rows = llytAll.getChildCount();
        if (flag) {// 清空圈成员列表，保留第一行前两个子控件
            // Rows are removed from last to first so each removeViewAt index still names the row
            // it was read for.
            for (index = rows - 1; index >= 0; index--) {
                if (index == 0) {
                    LinearLayout llyt = (LinearLayout) llytAll.getChildAt(0);
                    // Removing from the end keeps lower indices valid. With five children, j runs
                    // 4, 3, 2 and leaves children 0 and 1.
                    for (j = llyt.getChildCount() - 1; j > 1; j--) {// 前两个子控件不能删除，所以>1
                        llyt.removeViewAt(j);
                    }
                } else {
                    // Every row after row 0 was created by showMembers, so it is removed whole.
                    llytAll.removeViewAt(index);
                }
            }
        } else {// 清空圈成员列表，只保留第一行第一个子控件
            for (index = rows - 1; index >= 0; index--) {
                if (index == 0) {
                    LinearLayout llyt = (LinearLayout) llytAll.getChildAt(0);
                    for (j = llyt.getChildCount() - 1; j >= 1; j--) {
                        llyt.removeViewAt(j);
                    }
                } else {
                    llytAll.removeViewAt(index);
                }
            }
        }
    }

    /**
     * 显示圈成员
     *
     * @param data     圈成员列表
     * @param isCreate 当前用户是否是圈主
     **/
    public void showMembers(List<CircleMemberResult> data, boolean isCreate) {
        // Expects clearMembers to have left only the fixed children; calling it twice without
        // clearing appends a second set of cells. Rows hold four cells, row 0 holds two for a
        // creator and three otherwise, and a short last row is padded with invisible cells.
        int size = data.size();
        for (CircleMemberResult member : data) {
            String userName = member.userName;
            // Names longer than three characters are cut to three plus "..", so "abcdef" becomes
            // "abc..". Entries are changed in place, and "abc.." cuts back to itself, so redrawing
            // the same list after a delete gives the same names.
            if (userName.length() > 3) {
                member.userName = userName.substring(0, 3) + "..";
            }
        }
        // Creator arrangement: row 0 holds members 0 and 1 after the two fixed children. The tag
        // arithmetic in toggleDeleteImg assumes exactly this arrangement.
        if (isCreate) {// 当前登录用户是圈主，可以删除圈成员
            // Invisible cells still take their weight, so the two member slots keep their width
            // even with no members.
            if (size == 0) {// 圈成员数为0，添加布局
                LinearLayout llyt = (LinearLayout) llytAll.getChildAt(0);
                RelativeLayout rlyt = getRelativeLayout1();
                rlyt.setVisibility(View.INVISIBLE);
                llyt.addView(rlyt);
                rlyt = getRelativeLayout2();
                rlyt.setVisibility(View.INVISIBLE);
                llyt.addView(rlyt);
            } else if (size == 1) {// 圈成员为1
                LinearLayout llyt = (LinearLayout) llytAll.getChildAt(0);
                RelativeLayout rlyt1 = getRelativeLayout1();
                ImageView iv = (ImageView) rlyt1.getChildAt(0);
                // An empty userImg keeps the default_contact picture set by the builder.
                if (!data.get(0).userImg.equals("")) {
                    ImageCache.bindBitmapToView(CircleMemberAct.this,
                            data.get(0).userImg, iv);
                }
                TextView tv = (TextView) rlyt1.getChildAt(2);
                tv.setText(data.get(0).userName);
                llyt.addView(rlyt1);
                rlyt1 = getRelativeLayout2();
                rlyt1.setVisibility(View.INVISIBLE);
                llyt.addView(rlyt1);
            } else if (size == 2) {// 圈成员为2
                LinearLayout llyt = (LinearLayout) llytAll.getChildAt(0);
                RelativeLayout rlyt1 = getRelativeLayout1();
                ImageView iv = (ImageView) rlyt1.getChildAt(0);
                if (!data.get(0).userImg.equals("")) {
                    ImageCache.bindBitmapToView(CircleMemberAct.this,
                            data.get(0).userImg, iv);
                }
                TextView tv = (TextView) rlyt1.getChildAt(2);
                tv.setText(data.get(0).userName);
                llyt.addView(rlyt1);
                rlyt1 = getRelativeLayout2();
                iv = (ImageView) rlyt1.getChildAt(0);
                if (!data.get(1).userImg.equals("")) {
                    ImageCache.bindBitmapToView(CircleMemberAct.this,
                            data.get(1).userImg, iv);
                }
                tv = (TextView) rlyt1.getChildAt(2);
                tv.setText(data.get(1).userName);
                llyt.addView(rlyt1);
            } else {// 圈成员数大于2个
                // For three or more members, row 0 gets members 0 and 1, and members from index 2
                // on fill four-cell rows.
                LinearLayout llyt = (LinearLayout) llytAll.getChildAt(0);
                RelativeLayout rlyt1 = getRelativeLayout1();
                ImageView iv = (ImageView) rlyt1.getChildAt(0);
                if (!data.get(0).userImg.equals("")) {
                    ImageCache.bindBitmapToView(CircleMemberAct.this,
                            data.get(0).userImg, iv);
                }
                TextView tv = (TextView) rlyt1.getChildAt(2);
                tv.setText(data.get(0).userName);
                llyt.addView(rlyt1);
                rlyt1 = getRelativeLayout2();
                iv = (ImageView) rlyt1.getChildAt(0);
                if (!data.get(1).userImg.equals("")) {
                    ImageCache.bindBitmapToView(CircleMemberAct.this,
                            data.get(1).userImg, iv);
                }
                tv = (TextView) rlyt1.getChildAt(2);
                tv.setText(data.get(1).userName);
                llyt.addView(rlyt1);

                for (index = 2; index < data.size(); index++) {
                    // (index + 2) % 4 gives the column in later rows. 0 starts a row with a
                    // getRelativeLayout3 cell, 1 and 2 use getRelativeLayout1, and 3 ends the row
                    // with getRelativeLayout2. For example, index 2 gives 0 (new row), index 5
                    // gives 3 (last column), and index 6 starts the next row.
                    if ((index + 2) % 4 == 0) {// 添加新的一行布局
                        llyt = new LinearLayout(this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                DisplayHelper.dip2px(CircleMemberAct.this, 80));
                        // Each new row is 80dp tall and fills the parent width.
                        llyt.setLayoutParams(params);
                        // getRelativeLayout3 is used only for the first cell of rows after row 0.
                        rlyt1 = getRelativeLayout3();
                        iv = (ImageView) rlyt1.getChildAt(0);
                        if (!data.get(index).userImg.equals("")) {
                            ImageCache.bindBitmapToView(CircleMemberAct.this,
                                    data.get(index).userImg, iv);
                        }
                        tv = (TextView) rlyt1.getChildAt(2);
                        tv.setText(data.get(index).userName);
                        llyt.addView(rlyt1);
                        // The row is attached once, when its first cell is added. Later cells go
                        // into the same llyt, which stays the last row.
                        llytAll.addView(llyt);
                    } else if ((index + 2) % 4 == 1) {
                        rlyt1 = getRelativeLayout1();
                        iv = (ImageView) rlyt1.getChildAt(0);
                        if (!data.get(index).userImg.equals("")) {
                            ImageCache.bindBitmapToView(CircleMemberAct.this,
                                    data.get(index).userImg, iv);
                        }
                        tv = (TextView) rlyt1.getChildAt(2);
                        tv.setText(data.get(index).userName);
                        llyt.addView(rlyt1);
                    } else if ((index + 2) % 4 == 2) {
                        rlyt1 = getRelativeLayout1();
                        iv = (ImageView) rlyt1.getChildAt(0);
                        if (!data.get(index).userImg.equals("")) {
                            ImageCache.bindBitmapToView(CircleMemberAct.this,
                                    data.get(index).userImg, iv);
                        }
                        tv = (TextView) rlyt1.getChildAt(2);
                        tv.setText(data.get(index).userName);
                        llyt.addView(rlyt1);
                    } else if ((index + 2) % 4 == 3) {
                        rlyt1 = getRelativeLayout2();
                        iv = (ImageView) rlyt1.getChildAt(0);
                        if (!data.get(index).userImg.equals("")) {
                            ImageCache.bindBitmapToView(CircleMemberAct.this,
                                    data.get(index).userImg, iv);
                        }
                        tv = (TextView) rlyt1.getChildAt(2);
                        tv.setText(data.get(index).userName);
                        llyt.addView(rlyt1);
                    }
                }
                // Pads the last row to four cells. The number of members after row 0, modulo 4, is
                // the count in the last row. With 7 members, 5 follow row 0 and 5 % 4 = 1, so
                // three invisible cells are added. A remainder of 0 means the row is already full.
                if ((data.size() - 2) % 4 == 1) {
                    RelativeLayout r1 = getRelativeLayout1();
                    r1.setVisibility(View.INVISIBLE);
                    ImageView iv1 = (ImageView) r1.getChildAt(0);
                    // Padding goes into llyt, which still refers to the last row built by the
                    // loop.
                    llyt.addView(r1);
                    RelativeLayout r2 = getRelativeLayout1();
                    r2.setVisibility(View.INVISIBLE);
                    ImageView iv2 = (ImageView) r2.getChildAt(0);
                    llyt.addView(r2);
                    RelativeLayout r3 = getRelativeLayout2();
                    r3.setVisibility(View.INVISIBLE);
                    ImageView iv3 = (ImageView) r3.getChildAt(0);
                    llyt.addView(r3);
                } else if ((data.size() - 2) % 4 == 2) {
                    RelativeLayout r1 = getRelativeLayout1();
                    r1.setVisibility(View.INVISIBLE);
                    ImageView iv1 = (ImageView) r1.getChildAt(0);
                    llyt.addView(r1);
                    RelativeLayout r2 = getRelativeLayout2();
                    r2.setVisibility(View.INVISIBLE);
                    ImageView iv2 = (ImageView) r2.getChildAt(0);
                    llyt.addView(r2);
                } else if ((data.size() - 2) % 4 == 3) {
                    RelativeLayout r1 = getRelativeLayout2();
                    r1.setVisibility(View.INVISIBLE);
                    ImageView iv1 = (ImageView) r1.getChildAt(0);
                    llyt.addView(r1);
                }
            }
        } else {// 当前登录用户不是圈主，不可以删除圈成员
            // Non-creator arrangement: row 0 keeps one fixed child and holds members 0 to 2 in
            // cells from getRelativeLayout1, getRelativeLayout1 and getRelativeLayout2. When fewer
            // members exist, invisible cells fill the empty slots.
            if (size == 0) {// 圈成员为0个
                LinearLayout llyt = (LinearLayout) llytAll.getChildAt(0);
                RelativeLayout rlyt1 = getRelativeLayout1();
                rlyt1.setVisibility(View.INVISIBLE);
                llyt.addView(rlyt1);
                rlyt1 = getRelativeLayout1();
                rlyt1.setVisibility(View.INVISIBLE);
                llyt.addView(rlyt1);
                rlyt1 = getRelativeLayout2();
                rlyt1.setVisibility(View.INVISIBLE);
                llyt.addView(rlyt1);
            } else if (size == 1) {// 圈成员为1个
                LinearLayout llyt = (LinearLayout) llytAll.getChildAt(0);
                RelativeLayout rlyt1 = getRelativeLayout1();
                ImageView iv = (ImageView) rlyt1.getChildAt(0);
                llyt.addView(rlyt1);
                if (!data.get(0).userImg.equals("")) {
                    ImageCache.bindBitmapToView(CircleMemberAct.this,
                            data.get(0).userImg, iv);
                }
                TextView tv = (TextView) rlyt1.getChildAt(2);
                tv.setText(data.get(0).userName);
                rlyt1 = getRelativeLayout1();
                rlyt1.setVisibility(View.INVISIBLE);
                llyt.addView(rlyt1);
                rlyt1 = getRelativeLayout2();
                rlyt1.setVisibility(View.INVISIBLE);
                llyt.addView(rlyt1);
            } else if (size == 2) {// 圈成员为2个
                LinearLayout llyt = (LinearLayout) llytAll.getChildAt(0);
                RelativeLayout rlyt1 = getRelativeLayout1();
                ImageView iv = (ImageView) rlyt1.getChildAt(0);
                llyt.addView(rlyt1);
                if (!data.get(0).userImg.equals("")) {
                    ImageCache.bindBitmapToView(CircleMemberAct.this,
                            data.get(0).userImg, iv);
                }
                TextView tv = (TextView) rlyt1.getChildAt(2);
                tv.setText(data.get(0).userName);
                rlyt1 = getRelativeLayout1();
                iv = (ImageView) rlyt1.getChildAt(0);
                llyt.addView(rlyt1);
                if (!data.get(1).userImg.equals("")) {
                    ImageCache.bindBitmapToView(CircleMemberAct.this,
                            data.get(1).userImg, iv);
                }
                tv = (TextView) rlyt1.getChildAt(2);
                tv.setText(data.get(1).userName);
                rlyt1 = getRelativeLayout2();
                rlyt1.setVisibility(View.INVISIBLE);
                llyt.addView(rlyt1);
            } else if (size == 3) {// 圈成员为3个
                LinearLayout llyt = (LinearLayout) llytAll.getChildAt(0);
                RelativeLayout rlyt1 = getRelativeLayout1();
                ImageView iv = (ImageView) rlyt1.getChildAt(0);
                TextView tv = (TextView) rlyt1.getChildAt(2);
                llyt.addView(rlyt1);
                if (!data.get(0).userImg.equals("")) {
                    ImageCache.bindBitmapToView(CircleMemberAct.this,
                            data.get(0).userImg, iv);
                }
                tv.setText(data.get(0).userName);
                rlyt1 = getRelativeLayout1();
                iv = (ImageView) rlyt1.getChildAt(0);
                tv = (TextView) rlyt1.getChildAt(2);
                llyt.addView(rlyt1);
                if (!data.get(1).userImg.equals("")) {
                    ImageCache.bindBitmapToView(CircleMemberAct.this,
                            data.get(1).userImg, iv);
                }
                tv.setText(data.get(1).userName);
                rlyt1 = getRelativeLayout2();
                iv = (ImageView) rlyt1.getChildAt(0);
                tv = (TextView) rlyt1.getChildAt(2);
                llyt.addView(rlyt1);
                if (!data.get(2).userImg.equals("")) {
                    ImageCache.bindBitmapToView(CircleMemberAct.this,
                            data.get(2).userImg, iv);
                }
                tv.setText(data.get(2).userName);
            } else {// 圈成员大于3
                // For four or more members, row 0 takes members 0 to 2 and later members fill
                // four-cell rows.
                LinearLayout llyt = (LinearLayout) llytAll.getChildAt(0);
                RelativeLayout rlyt1 = getRelativeLayout1();
                ImageView iv = (ImageView) rlyt1.getChildAt(0);
                TextView tv = (TextView) rlyt1.getChildAt(2);
                if (!data.get(0).userImg.equals("")) {
                    ImageCache.bindBitmapToView(CircleMemberAct.this,
                            data.get(0).userImg, iv);
                }
                tv.setText(data.get(0).userName);
                llyt.addView(rlyt1);
                rlyt1 = getRelativeLayout1();
                iv = (ImageView) rlyt1.getChildAt(0);
                tv = (TextView) rlyt1.getChildAt(2);
                if (!data.get(1).userImg.equals("")) {
                    ImageCache.bindBitmapToView(CircleMemberAct.this,
                            data.get(1).userImg, iv);
                }
                tv.setText(data.get(1).userName);
                llyt.addView(rlyt1);
                rlyt1 = getRelativeLayout2();
                iv = (ImageView) rlyt1.getChildAt(0);
                tv = (TextView) rlyt1.getChildAt(2);
                if (!data.get(2).userImg.equals("")) {
                    ImageCache.bindBitmapToView(CircleMemberAct.this,
                            data.get(2).userImg, iv);
                }
                tv.setText(data.get(2).userName);
                llyt.addView(rlyt1);
                for (index = 3; index < data.size(); index++) {
                    // (index + 1) % 4 gives the column. Index 3 gives 0 and starts a row, index 6
                    // gives 3 and ends it, and index 7 starts the next.
                    if ((index + 1) % 4 == 0) {
                        llyt = new LinearLayout(this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                DisplayHelper.dip2px(CircleMemberAct.this, 80));
                        llyt.setLayoutParams(params);
                        rlyt1 = getRelativeLayout3();
                        iv = (ImageView) rlyt1.getChildAt(0);
                        tv = (TextView) rlyt1.getChildAt(2);
                        if (!data.get(index).userImg.equals("")) {
                            ImageCache.bindBitmapToView(CircleMemberAct.this,
                                    data.get(index).userImg, iv);
                        }
                        tv.setText(data.get(index).userName);
                        llyt.addView(rlyt1);
                        llytAll.addView(llyt);
                    } else if ((index + 1) % 4 == 1) {
                        rlyt1 = getRelativeLayout1();
                        iv = (ImageView) rlyt1.getChildAt(0);
                        tv = (TextView) rlyt1.getChildAt(2);
                        if (!data.get(index).userImg.equals("")) {
                            ImageCache.bindBitmapToView(CircleMemberAct.this,
                                    data.get(index).userImg, iv);
                        }
                        tv.setText(data.get(index).userName);
                        llyt.addView(rlyt1);
                    } else if ((index + 1) % 4 == 2) {
                        rlyt1 = getRelativeLayout1();
                        iv = (ImageView) rlyt1.getChildAt(0);
                        tv = (TextView) rlyt1.getChildAt(2);
                        if (!data.get(index).userImg.equals("")) {
                            ImageCache.bindBitmapToView(CircleMemberAct.this,
                                    data.get(index).userImg, iv);
                        }
                        tv.setText(data.get(index).userName);
                        llyt.addView(rlyt1);
                    } else if ((index + 1) % 4 == 3) {
                        rlyt1 = getRelativeLayout2();
                        iv = (ImageView) rlyt1.getChildAt(0);
                        tv = (TextView) rlyt1.getChildAt(2);
                        if (!data.get(index).userImg.equals("")) {
                            ImageCache.bindBitmapToView(CircleMemberAct.this,
                                    data.get(index).userImg, iv);
                        }
                        tv.setText(data.get(index).userName);
                        llyt.addView(rlyt1);
                    }
                }
                // Same padding rule with three members in row 0. With 8 members, 5 follow and 5 %
                // 4 = 1, so three invisible cells fill the last row.
                if ((data.size() - 3) % 4 == 1) {
                    RelativeLayout r1 = getRelativeLayout1();
                    r1.setVisibility(View.INVISIBLE);
                    ImageView iv1 = (ImageView) r1.getChildAt(0);
                    llyt.addView(r1);
                    RelativeLayout r2 = getRelativeLayout1();
                    r2.setVisibility(View.INVISIBLE);
                    ImageView iv2 = (ImageView) r2.getChildAt(0);
                    llyt.addView(r2);
                    RelativeLayout r3 = getRelativeLayout2();
                    r3.setVisibility(View.INVISIBLE);
                    ImageView iv3 = (ImageView) r3.getChildAt(0);
                    llyt.addView(r3);
                } else if ((data.size() - 3) % 4 == 2) {
                    RelativeLayout r1 = getRelativeLayout1();
                    r1.setVisibility(View.INVISIBLE);
                    ImageView iv1 = (ImageView) r1.getChildAt(0);
                    llyt.addView(r1);
                    RelativeLayout r2 = getRelativeLayout2();
                    r2.setVisibility(View.INVISIBLE);
                    ImageView iv2 = (ImageView) r2.getChildAt(0);
                    llyt.addView(r2);
                } else if ((data.size() - 3) % 4 == 3) {
                    RelativeLayout r1 = getRelativeLayout2();
                    r1.setVisibility(View.INVISIBLE);
                    ImageView iv1 = (ImageView) r1.getChildAt(0);
                    llyt.addView(r1);
                }
            }
        }
    }

    /**
     * Builds a member cell whose children are, in order, the avatar, the delete icon and the name.
     * Callers reach them by child index 0, 1 and 2, so all three builders must keep this order.
     * This variant has a 28dp left margin and is used for the middle columns and the first slots
     * of row 0.
     */
    public RelativeLayout getRelativeLayout1() {
        // Inflating with no parent drops the XML root's layout attributes, so size and position
        // are set in code. The layout's root must be a CircleImageView or the cast fails.
        CircleImageView iv = (CircleImageView) inflater
                .inflate(R.layout.circle_member_item, null);
        RelativeLayout.LayoutParams ivParams1 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        iv.setLayoutParams(ivParams1);
        ivParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The negative 10dp top margin lifts the avatar up inside the cell.
        ivParams1.topMargin = -DisplayHelper.dip2px(CircleMemberAct.this, 10);
        iv.setImageResource(R.drawable.default_contact);
        ImageView ivDelete = new ImageView(this);
        // New cells start with the delete icon hidden and no click listener;
        // toggleDeleteImg supplies both.
        ivDelete.setVisibility(View.INVISIBLE);
        // A 20 x 20dp delete icon pinned to the top-right corner, 5dp below the top edge.
        RelativeLayout.LayoutParams ivParams2 = new RelativeLayout.LayoutParams(
                DisplayHelper.dip2px(CircleMemberAct.this, 20),
                DisplayHelper.dip2px(CircleMemberAct.this, 20));
        ivParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ivParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivParams2.topMargin = DisplayHelper
                .dip2px(CircleMemberAct.this, 5);
        ivDelete.setLayoutParams(ivParams2);
        ivDelete.setImageResource(R.drawable.delete_btn);
        TextView tv = new TextView(this);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tv.setLayoutParams(params3);
        tv.setTextColor(Color.BLACK);
        RelativeLayout rlyt1 = new RelativeLayout(this);
        // Zero width with weight 1 makes every cell in a row share the width left after margins
        // equally.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0,
                LayoutParams.MATCH_PARENT, 1);
        params1.leftMargin = DisplayHelper.dip2px(CircleMemberAct.this, 28);
        rlyt1.setLayoutParams(params1);
        // This child order is what getChildAt(0), (1) and (2) in showMembers and toggleDeleteImg
        // rely on.
        rlyt1.addView(iv);
        rlyt1.addView(ivDelete);
        rlyt1.addView(tv);
        return rlyt1;
    }

    /**
     * Same cell as getRelativeLayout1 plus a 20dp right margin; used for the last cell of a row.
     */
    public RelativeLayout getRelativeLayout2() {
        CircleImageView iv = (CircleImageView) inflater
                .inflate(R.layout.circle_member_item, null);
        RelativeLayout.LayoutParams ivParams1 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        iv.setLayoutParams(ivParams1);
        ivParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ivParams1.topMargin = -DisplayHelper.dip2px(CircleMemberAct.this, 10);
        iv.setImageResource(R.drawable.default_contact);
        ImageView ivDelete = new ImageView(this);
        ivDelete.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams ivParams2 = new RelativeLayout.LayoutParams(
                DisplayHelper.dip2px(CircleMemberAct.this, 20),
                DisplayHelper.dip2px(CircleMemberAct.this, 20));
        ivParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ivParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivParams2.topMargin = DisplayHelper
                .dip2px(CircleMemberAct.this, 5);
        ivDelete.setLayoutParams(ivParams2);
        ivDelete.setImageResource(R.drawable.delete_btn);
        TextView tv = new TextView(this);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tv.setLayoutParams(params3);
        tv.setTextColor(Color.BLACK);
        RelativeLayout rlyt2 = new RelativeLayout(this);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0,
                LayoutParams.MATCH_PARENT, 1);
        params2.leftMargin = DisplayHelper.dip2px(CircleMemberAct.this, 28);
        // The right margin adds space between the last cell and the row's right edge.
        params2.rightMargin = DisplayHelper.dip2px(CircleMemberAct.this, 20);
        rlyt2.setLayoutParams(params2);
        rlyt2.addView(iv);
        rlyt2.addView(ivDelete);
        rlyt2.addView(tv);
        return rlyt2;
    }

    /**
     * Same cell with a 20dp left margin instead of 28dp and no right margin; used for the first
     * cell of each row after row 0.
     */
    public RelativeLayout getRelativeLayout3() {
        CircleImageView iv = (CircleImageView) inflater
                .inflate(R.layout.circle_member_item, null);
        RelativeLayout.LayoutParams ivParams1 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        iv.setLayoutParams(ivParams1);
        ivParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ivParams1.topMargin = -DisplayHelper.dip2px(CircleMemberAct.this, 10);
        iv.setImageResource(R.drawable.default_contact);
        ImageView ivDelete = new ImageView(this);
        ivDelete.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams ivParams2 = new RelativeLayout.LayoutParams(
                DisplayHelper.dip2px(CircleMemberAct.this, 20),
                DisplayHelper.dip2px(CircleMemberAct.this, 20));
        ivParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ivParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivParams2.topMargin = DisplayHelper
                .dip2px(CircleMemberAct.this, 5);
        ivDelete.setLayoutParams(ivParams2);
        ivDelete.setImageResource(R.drawable.delete_btn);
        TextView tv = new TextView(this);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tv.setLayoutParams(params3);
        tv.setTextColor(Color.BLACK);
        RelativeLayout rlyt2 = new RelativeLayout(this);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0,
                LayoutParams.MATCH_PARENT, 1);
        params2.leftMargin = DisplayHelper.dip2px(CircleMemberAct.this, 20);
        rlyt2.setLayoutParams(params2);
        rlyt2.addView(iv);
        rlyt2.addView(ivDelete);
        rlyt2.addView(tv);
        return rlyt2;
    }

    /**
     * 圈主添加成员时的返回结果
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers do nothing. Both codes invite into gid and only show a toast, without
        // reloading the grid.
        if (resultCode == Activity.RESULT_OK) {
            String userIds;
            if (requestCode == 1) {
                userIds = data.getExtras().getString("userIds").toUpperCase();
                new AsyncInviteGroup().execute(hash, gid, filterUserIds(userIds)); // 邀请进入圈子
            } else if (requestCode == 2) {
                // Super-circle picker ids are filtered as returned, so they match members only
                // when their case already equals the uppercased member ids.
                userIds = data.getStringExtra("userIds");
                new AsyncInviteGroup().execute(hash, gid, filterUserIds(userIds)); // 邀请进入超级圈
            }
        }
    }

    /**
     * Drops ids that are already members. Member ids are uppercased before comparing, and the
     * incoming ids are compared as given. The output is comma-joined with a trailing comma. For
     * example, "A,B,C" with member "b" gives "A,C,". If every id is filtered out, the result is
     * "". If members is not loaded yet, no id is dropped.
     */
    public String filterUserIds(String userIds) {
        ArrayList<String> mAl = new ArrayList<String>();
        // String.split drops trailing empty parts, so "A,B," splits into A and B. An empty input
        // still yields one empty entry, which is kept unless a member id is also empty, and is
        // returned as ",".
        String[] mArr = userIds.split(",");
        boolean flag = true;
        for (int i = 0; i < mArr.length; i++) {
            String strUserId = mArr[i];
            // Each incoming id is compared with every member, and the first match drops it.
            for (int j = 0; members != null && j < members.size(); j++) {
                if (strUserId.equals(members.get(j).userId.toUpperCase())) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                mAl.add(strUserId);
            }
            // 复位
            flag = true;
        }
        StringBuffer sb = new StringBuffer();
        for (String userString : mAl) {
            sb.append(userString + ",");
        }
        // The trailing comma stays in the string passed to the invite call.
        return sb.toString();
    }

    /**
     * Collects member user ids for the picker screens, skipping null entries. The list is empty
     * when members has not loaded or has no entries.
     */
    private ArrayList<String> getUserIdList() {
        ArrayList<String> list = new ArrayList<String>();
        if (members != null && members.size() > 0) {
            for (int i = 0; i < members.size(); i++) {
                CircleMemberResult member = members.get(i);
                if (member != null) {
                    list.add(member.userId);
                }
            }
        } else {
            return list;
        }
        return list;
    }

    /**
     * Loads the member list for hash and gid on a background thread while a progress dialog is
     * shown.
     */
    class AsyncMember extends
            AsyncTask<Void, Integer, ResponseType<List<CircleMemberResult>>> {
        DialogHelperNewInstance mDialogHelperNewInstance = null;
        CustomProgressDialog mProgressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialogHelperNewInstance = new DialogHelperNewInstance();
            mProgressDialog = mDialogHelperNewInstance.showProgressDialog(
                    CircleMemberAct.this, "", null);
        }

        @Override
        protected ResponseType<List<CircleMemberResult>> doInBackground(
                Void... arg0) {
            // Any exception is logged and wrapped into a ResponseType built from it, so
            // onPostExecute still receives a non-null response in that case.
            ResponseType<List<CircleMemberResult>> resData = null;
            try {
                CircleMemberBll bll = new CircleMemberBll(CircleMemberAct.this);
                resData = bll.getCircleMember(hash, gid);
            } catch (Exception ex) {
                ex.printStackTrace();
                LogHelper.log(ex.getMessage(), ex);
                resData = new ResponseType<List<CircleMemberResult>>(ex);
            }
            return resData;
        }

        @Override
        protected void onPostExecute(
                ResponseType<List<CircleMemberResult>> result) {
            // The dialog is closed before the result is checked, so it closes on success, error
            // and a null result alike.
            mDialogHelperNewInstance
                    .cancelProgressDialog(mProgressDialog);
            if (result != null) {
                if (result.code == 1) {
                    List<CircleMemberResult> data = result.data;
                    // members and the drawn grid use the same list object, so the name cutting in
                    // showMembers also changes the stored entries.
                    members = data;
                    showMembers(data, isCreator);
                    // The grid is made visible only after a successful load.
                    llytAll.setVisibility(View.VISIBLE);
                    super.onPostExecute(result);
                } else {
                    // Any code other than 1 shows the response message and leaves the grid with
                    // only its fixed children.
                    showToast(result.message, true);
                }
            }
        }
    }

    /**
     * 圈主删除圈成员任务类
     **/
    class AsyncDelete extends AsyncTask<String, Integer, ResponseType<String>> {

        /**
         * Deletes one member from circle gid, with params[0] as the user id. By the time it runs,
         * the cell has already been removed locally.
         */
        @Override
        protected ResponseType<String> doInBackground(String... params) {
            ResponseType<String> resData = null;
            try {
                CircleMemberDeleteBll bll = new CircleMemberDeleteBll(CircleMemberAct.this);
                resData = bll.deleteMember(hash, gid, params[0]);
            } catch (Exception ex) {
                ex.printStackTrace();
                LogHelper.log(ex.getMessage(), ex);
                resData = new ResponseType<String>(ex);
            }
            return resData;
        }

        @Override
        protected void onPostExecute(ResponseType<String> result) {
            super.onPostExecute(result);
            // Only a toast is shown either way; a failure does not restore the member in members
            // or on screen.
            if (result != null)
                if (result.code == 1) {
                    Toast.makeText(CircleMemberAct.this, "删除成功！",
                            Toast.LENGTH_LONG).show();
                } else {
                    showToast(result.message, true);
                }
        }
    }

    /**
     * 圈主邀请圈成员程序
     **/
    class AsyncInviteGroup extends
            AsyncTask<String, Integer, ResponseType<Object>> {

        /**
         * params are, in order, hash, the circle id and the comma-joined user ids from
         * filterUserIds.
         */
        @Override
        protected ResponseType<Object> doInBackground(String... params) {
            String hash = params[0];
            String gId = params[1];
            String users = params[2];
            ResponseType<Object> resData = null;
            try {
                InviteMemberBll bll = new InviteMemberBll(CircleMemberAct.this);
                resData = bll.inviteGroup(hash, gId, users);
            } catch (Exception ex) {
                // Exceptions are only printed and leave resData null, so onPostExecute shows no
                // toast for them.
                ex.printStackTrace();
            }
            return resData;
        }

        @Override
        protected void onPostExecute(ResponseType<Object> result) {
            if (result != null) {
                // Code 1 shows a success toast and any other code shows a failure toast; the
                // member grid is not refreshed either way.
                if (result.code == 1) {
                    Toast.makeText(CircleMemberAct.this, "邀请成功！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CircleMemberAct.this, "邀请失败！",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
