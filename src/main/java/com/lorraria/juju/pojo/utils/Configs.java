/*
 * Holds the app's shared settings: storage paths on the SD card, the message alert mode, server
 * ports and the API endpoint URLs built from them. Loading the class runs the static block. When
 * external storage is mounted, that block creates the log, photo, database and conf folders, then
 * the two conf files, then reads the Message_Call entry to set messageCallType. Static fields
 * initialise in textual order, so the paths above the block are ready before it runs and the URL
 * constants below it are built afterwards from the host and port fields.
 */
package com.lorraria.juju.pojo.utils;

import android.os.Environment;

import java.io.File;

public class Configs {

	public static final boolean DEBUG = false ;
	
	public final static String EXTENSION = ".cach";
	

    /**
     * Not among the folders the static block creates.
     */
    public static final String imgCachePath = SdCardHelper.getSdCardPath() + "/juju/Image/";

	/**
	 * Starts as SoundOnly and is replaced by the static block only when the stored value matches a
	 * known code; this initialiser sits above the block so it runs first, and moving it below
	 * would overwrite the value the block read.
	 */
	public static Enums.MessageCallType messageCallType = Enums.MessageCallType.SoundOnly ;

    public final static String jujuPath = SdCardHelper.getSdCardPath()+"juju/";
	
    public final static String logPath = SdCardHelper.getSdCardPath()+"/juju/log/";
    
    public final static String photoPath = SdCardHelper.getSdCardPath()+"/juju/photos/";
    
    public final static String dbsPath = SdCardHelper.getSdCardPath() + "/juju/dbs/";
    
    public final static String confPath = SdCardHelper.getSdCardPath()+"/juju/conf/";
    
    /**
     * Full path of the conf file inside confPath; the static block creates confPath before it
     * creates this file.
     */
    public final static String confFileName = SdCardHelper.getSdCardPath()+"/juju/conf/conf.txt"; 
    
    public final static String confLoginsFileName = SdCardHelper.getSdCardPath()+"/juju/conf/logins.txt"; 



	/**
	 * 创建程序目录和配置文件，并读取消息提醒方式
	 */
	static{
		try{
			// Everything below needs the SD card; when it is not mounted nothing is created and
			// messageCallType keeps its default.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				String[] folders = new String[]{logPath,photoPath,dbsPath,confPath};
				
				for(int i=0;i<folders.length;i++){
					File confFilePath = new File(folders[i]);
					if(!confFilePath.exists()){
						confFilePath.mkdir();
						// mkdirs also creates any missing parent folders, such as the juju folder
						// itself.
						confFilePath.mkdirs();
					}			
				}
				// Files are created only after the folder loop, because createNewFile throws an
				// IOException when the parent folder does not exist.
				String[] files = new String[]{confFileName,confLoginsFileName};
				for(int i=0;i<files.length;i++){
					File cf = new File(files[i]);
					if(!cf.exists()){
						cf.createNewFile();
					}
				}
				String callType = ConfHelper.readConfValue("Message_Call");
				if(null != callType && !callType.isEmpty()){
					// Short.valueOf throws NumberFormatException on a non-numeric entry; the catch
					// below logs it and the default alert mode stays. For example, a stored "2"
					// maps to VibrateOnly, while "7" matches no branch and changes nothing.
					short callTypeShort = Short.valueOf(callType);
					if(callTypeShort == Enums.MessageCallType.SoundOnly.getValue()){
                        messageCallType = Enums.MessageCallType.SoundOnly;
                    }
                    else if(callTypeShort == Enums.MessageCallType.VibrateOnly.getValue()){
                        messageCallType = Enums.MessageCallType.VibrateOnly;
                    }
                    else if(callTypeShort == Enums.MessageCallType.SoundAndVibrate.getValue()){
                        messageCallType = Enums.MessageCallType.SoundAndVibrate;
                    }
                }
			}
			else{
				LogHelper.log("\u6ca1\u6709\u627e\u5230SD\u5361\uff0c\u7a0b\u5e8f\u65e0\u6cd5\u6b63\u5e38\u8fd0\u884c");
			}
		}
		catch(Exception e){
			// Any failure from folder creation, file creation or parsing is only logged, so class
			// loading still succeeds instead of an exception escaping the static initialiser.
			LogHelper.log(e.getMessage());
		}
	}
    
    
    /**
     * These host and port fields are not final, but reassigning them later does not change BaseUrl
     * or any URL below, because those strings were already concatenated when the class loaded.
     */
    public static String javaServerPort = "8080";
    public static String phpServerPort = "80";
    public static String phpServerIp = "http://www.app-server.example";
    public static String imPort = "8080";
     
    /**
     * Uses a literal 8080 rather than imPort or javaServerPort, so changing those fields does not
     * affect this address; unlike most URLs here it can itself be reassigned.
     */
    public static String IMSendMessage = phpServerIp + ":8080/juhuiXmpp/xmppServlet";
    /**
     * Base of most endpoints below: phpServerIp, a colon, phpServerPort, then /api/; for example,
     * LoginUrl is this base followed by public/common/login.
     */
    public final static String BaseUrl = phpServerIp + ":" + phpServerPort + "/api/";

    public final static String AuditUrl = BaseUrl + "task/Task/processTask";
    public final static String SuperCircleUrl = BaseUrl + "group/group/getManageGroups";
    public final static String ChangeGroupMaster = BaseUrl + "group/group/changeGroupMaster";
    public final static String TaskInfoUrl = BaseUrl + "task/Task/getTaskInfo";

    public final static String DeleteActionComment = BaseUrl + "action/Activity/DeleteComment";
    public final static String ActionMemberUrl = BaseUrl + "action/Activity/getActionMember";
    public final static String DeleteActionMemberUrl = BaseUrl + "action/Activity/delActMember";
    public final static String SampleActionInfo = BaseUrl + "action/MyAction/getSimpleActionInfo";
    public final static String UpdateSercet = BaseUrl + "user/user/updateUserPrivacy";
    public final static String ToDoIndex = BaseUrl + "task/Task/getUserTodoList";
    public final static String InviteActionMember = BaseUrl + "action/Activity/actionInvite";

    public final static String UserInfoUrl = BaseUrl + "user/user/getUserInfo";    
    public final static String AddComment = BaseUrl + "album/Album/postAlbumComment";
    public final static String AddLike = BaseUrl + "public/common/addLike";
    
    
    public final static String InvitateJoinCircleUrl = BaseUrl + "group/group/allowJionGroup";
    public final static String JoinCircleUrl = BaseUrl + "group/group/joinGroup";
    public final static String CircleFollowUrl = BaseUrl + "group/group/getFollowGroup";
    public final static String FollowCircleUrl = BaseUrl + "group/group/addFollowGroup";
    public final static String JoinActionUrl = BaseUrl + "action/Activity/createJoinAction";
    public final static String ActionInfoUrl = BaseUrl + "action/Activity/getActionInfo";
    
    public final static String StartActionUrl = BaseUrl + "action/Activity/postNewAction";

    public final static String FindUrl = BaseUrl + "public/common/discover";
    public final static String CircleMemberUrl = BaseUrl + "group/group/GroupMember";
    public final static String InvitationUrl = BaseUrl + "action/Activity/getMyAllActionListForAndroid";
    public final static String CircleIndexUrl = BaseUrl + "group/index";
    public final static String CircleSettingsUrl = BaseUrl + "group/group/groupSettings";
    public final static String ExitCircleUrl = BaseUrl + "group/group/quitGroup";
    public final static String CreateCircleUrl = BaseUrl + "group/group/createGroup";
    
    public final static String CircleUrl = BaseUrl + "group/group/getMyGroup";
    
    public final static String SendRegisterMsgUrl = BaseUrl + "user/user/sendRegisterMsg";
    public final static String RegisterUrl = BaseUrl + "user/user/register";
    
    public final static String LoginUrl = BaseUrl + "public/common/login";
    public final static String LogoutUrl = BaseUrl + "public/common/logout";
    
    public final static String GetIndexInfoUrl = BaseUrl + "action/index";
    public final static String GetLeftMenuUrl = BaseUrl + "public/common/getLeftMenu";
    public final static String GetContactListUrl = BaseUrl + "user/user/getContactList";
    public final static String GetFriUserInfoUrl = BaseUrl + "user/user/getFriUserInfo";
    public final static String GetNewFriUserInfoUrl = BaseUrl + "user/user/getNewFir";    
    public final static String UpdateVisitUsersUrl = BaseUrl + "user/user/updateVisitUsers";
    public final static String JoinGroupUrl = BaseUrl + "group/group/joinGroup";
    public final static String PostInviteFriendUrl = BaseUrl + "user/user/PostInviteFirend";
    
    public final static String InviteMemberUrl = BaseUrl + "group/group/inviteGroupMember";
    public final static String PostAddFriendUrl = BaseUrl + "user/user/PostAddFirend";
    public final static String ImportUsers = BaseUrl + "user/user/importUsrs";
    /**
     * Unlike the BaseUrl endpoints, built from phpServerIp with javaServerPort and without the
     * /api/ path.
     */
    public final static String UploadImg = phpServerIp + ":" + javaServerPort + "/juhuiXmpp/uploadImage";
    
    public final static String UpdateUserInfo = BaseUrl + "user/user/updateUserInfo";;
    public final static String SearchUsers = BaseUrl + "user/user/searchUsers";
    public final static String AddActionComment = BaseUrl + "action/Activity/AddActionComment";
    public final static String allowBeFriend = BaseUrl + "user/user/allowBeFirend";
    public final static String GetActionVoteInfo = BaseUrl + "action/Activity/getActionVoteInfo";
    public final static String PostVoteAction = BaseUrl + "action/Activity/postVoteAction";
    
    public final static String PostNewAction = BaseUrl + "action/NewActivity/postNewAction";
    public final static String GetAlbumComList = BaseUrl + "album/album/getOneImgOrReviewDetail";
    public final static String GetActionSpecial = BaseUrl + "album/album/getAlbumImgList";
    
    public final static String UpdateGroupsGrade = BaseUrl + "group/group/updateGroupsGrade";
    
    public final static String GetLookAround = BaseUrl + "public/common/freeWatch";
    
    public final static String ResetPassword = BaseUrl + "user/user/updateForgetPwd";
    public final static String ResetPasswordValide = BaseUrl + "user/user/verfyFogetPwdMsg";
    public final static String UpdatePassword = BaseUrl + "user/user/updatePwd";
    public final static String CheckUpdate = BaseUrl + "public/common/getAndroidVersionInfo";
    
    public final static String GetMessage = BaseUrl + "getMessage";
    public final static String UpdateMsg = BaseUrl + "updateMessage";
    
    public final static String ChooseTag = BaseUrl + "public/common/getActionTagList2";

    public final static String DemotionGroupsGrade = BaseUrl + "group/group/demotionGroupsGrade";
    public final static String UpdateActionStatus = BaseUrl + "action/Activity/updateActionStatus";
    public final static String UpdateAction = BaseUrl + "action/Activity/updateAction";

    public final static String UserChangeMobile = BaseUrl + "user/user/userChangeMobile";

    public final static String SendEmail = BaseUrl + "public/common/sendEmail";
    public final static String SendMsg = BaseUrl + "user/user/sendMsg";
    public final static String VerifyNewMobile = BaseUrl + "user/user/verifyNewMobile";

    public final static String Search = BaseUrl + "public/common/search";
    public final static String ActionSignIn = BaseUrl + "action/MyAction/actionSignIn";
    /**
     * Appends a query-string route to the /api/ base instead of a path segment like the other
     * endpoints.
     */
    public final static String helper = BaseUrl + "index.php?route=Index/helpIndex";
    public final static String ActionVote = BaseUrl + "action/Vote/createNewVote";

    public final static String ActionVoteInfo = BaseUrl + "action/Activity/getActionVoteInfo2";

    public final static String IsAllowedCreateGroup = BaseUrl + "group/group/isAllowCreateGroup";

}
