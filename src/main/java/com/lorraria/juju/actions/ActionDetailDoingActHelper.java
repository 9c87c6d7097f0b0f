/*
 * Builds the Android views for one comment on an activity detail screen. There is a plain text
 * card, and there are cards holding one to six photos. Every method inflates its layout with no
 * parent, tags the root with the comment, and fills the name and time through a view holder. When
 * the cover image string is non-empty, it binds the avatar through ImageCacheBll. The photo
 * variants fill their slots in list order from the comment's image list. They then append a
 * separately inflated inner layout to the outer photo container and return the outer root. No
 * state is kept between calls.
 */
package com.lorraria.juju.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.pojo.ActionInfoResult;
import com.lorraria.juju.users.ContactDetailAct;

import java.util.List;

/**
 * Holds only static factory methods and no fields, so callers use the class without an instance.
 */
public class ActionDetailDoingActHelper {
    /**
     * 获取评论框
     */
    public static View getCommentView(Context context, ActionInfoResult.Comment commentInfo) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent means the layout_* attributes on the layout's root are not
        // applied until the caller adds the view to a parent.
        View v = inflater.inflate(R.layout.activity_action_detail_comment_doing, null);
        // Code that holds only the returned view can recover the source comment with getTag.
        v.setTag(commentInfo);

        // The holder looks up the child views of v once, so the fields below are set without
        // repeated lookups.
        ActionDetailDoingCommentViewHolder holder = new ActionDetailDoingCommentViewHolder(v);
        holder.tvName.setText(commentInfo.name);
        holder.tvTime.setText(commentInfo.time);
        holder.tvContent.setText(commentInfo.content);
        
        final String coverimg = commentInfo.coverimg;
        // A null or empty cover string skips the image load, and the avatar view keeps whatever
        // the layout gives it.
        if (coverimg != null && !coverimg.isEmpty()) {
        	ImageCacheBll.bindBitmapToView(context,coverimg, holder.ivHead, true);
        }
       
        return v;
    }

    /**
     * 获取小长照1
     */
    public static View getPhotoView1(Context context, ActionInfoResult.Comment commentInfo) {
        // Same outer layout as the other photo variants. Only the inner layout and holder type
        // change with the photo count.
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.activity_action_detail_photo_doing, null);
        v.setTag(commentInfo);

        // This container receives the inner photo layout at the end of the method.
        LinearLayout photosllyt = (LinearLayout) v.findViewById(R.id.actiondetailphotodoingact_llyt_photos);
        // The inner layout is inflated with no parent and filled first. It is attached to the
        // container only after all of its slots are set.
        View photosllyt2 = inflater.inflate(R.layout.activity_action_special1, null);
        // The holder is built after both views exist, because it receives both the outer root and
        // the inner layout.
        ActionDetailDoingPhotosViewHolder1 holder = new ActionDetailDoingPhotosViewHolder1(v, photosllyt2);
        holder.tvName.setText(commentInfo.name);
        holder.tvTime.setText(commentInfo.time);
        holder.tvContent.setText(commentInfo.content);
        
        final String coverimg = commentInfo.coverimg;
        // Unlike the other variants, this avatar bind uses the three-argument form, with no
        // trailing true.
        if (coverimg != null && !coverimg.isEmpty()) {
        	ImageCacheBll.bindBitmapToView(context, coverimg, holder.ivHead);
        }
        
        List<ActionInfoResult.Img> plist= commentInfo.imgList;
        // A null or empty image list leaves every photo slot and like count as the layout defines
        // them.
        if(plist!=null&&plist.size()>0){
        if(plist.size()>=1){
        // A null entry becomes an empty string, so the emptiness check skips it. An entry whose
        // medialink is null is skipped by the null check below.
        final String photo1 = plist.get(0) !=null?plist.get(0).medialink:"";
        if (photo1 != null && !photo1.isEmpty()) {
        	ImageCacheBll.bindBitmapToView(context,photo1, holder.ivPhoto1, true);}
        // The first like count is written for any non-null entry, even one with no link. From
        // slot 2 onward, the count is written only together with a non-empty link.
        if (plist.get(0) != null) {holder.tvLove1.setText(plist.get(0).likeCount);}
        }
        }

        // Appends the filled inner layout to the container, then returns the outer root rather
        // than the inner view.
        photosllyt.addView(photosllyt2);
        return v;
    }

    /**
     * 获取小长照2
     */
    public static View getPhotoView2(Context context, ActionInfoResult.Comment commentInfo) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.activity_action_detail_photo_doing, null);
        v.setTag(commentInfo);

        LinearLayout photosllyt = (LinearLayout) v.findViewById(R.id.actiondetailphotodoingact_llyt_photos);
        View photosllyt2 = inflater.inflate(R.layout.activity_action_special2, null);
        ActionDetailDoingPhotosViewHolder2 holder = new ActionDetailDoingPhotosViewHolder2(v, photosllyt2);
        holder.tvName.setText(commentInfo.name);
        // This variant sets no content text, so the content view shows whatever its layout holds.
        holder.tvTime.setText(commentInfo.time);

        // The list is read before the avatar is bound. It is only used after the null check at the
        // photo block.
        List<ActionInfoResult.Img>  plist= commentInfo.imgList;
        
       String coverimg = commentInfo.coverimg;
       if (coverimg != null && !coverimg.isEmpty()) {
       	ImageCacheBll.bindBitmapToView(context, coverimg, holder.ivHead,true);}
        
        
        // Each slot below is guarded by its own size check. For example, a list of one entry fills
        // slot 1 and never reaches slot 2.
        if(plist!=null&&plist.size()>0){
        if(plist.size()>=1){
        final String photo1= plist.get(0) !=null?plist.get(0).medialink:"";
        if (photo1 != null && !photo1.isEmpty()) {
        	ImageCacheBll.bindBitmapToView(context, photo1, holder.ivPhoto1,true);}
        if (plist.get(0) != null) {holder.tvLove1.setText(plist.get(0).likeCount);}
        }
        
        if(plist.size()>=2){
        // The second entry is only read when the list has at least two elements, so get(1) cannot
        // go out of range here.
        final String photo2= plist.get(1) !=null?plist.get(1).medialink:"";
        if (photo2 != null && !photo2.isEmpty()) {
        	ImageCacheBll.bindBitmapToView(context, photo2, holder.ivPhoto2,true);
        	// Reaching this line needs a non-empty link, which also proves plist.get(1) is
        	// non-null. That is why no separate null check appears.
        	holder.tvLove2.setText(plist.get(1).likeCount);}
       }
        }

        photosllyt.addView(photosllyt2);
        return v;
    }

    /**
     * 获取小长照3
     */
    public static View getPhotoView3(Context context, ActionInfoResult.Comment commentInfo) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.activity_action_detail_photo_doing, null);
        v.setTag(commentInfo);

        LinearLayout photosllyt = (LinearLayout) v.findViewById(R.id.actiondetailphotodoingact_llyt_photos);
        View photosllyt2 = inflater.inflate(R.layout.activity_action_special3, null);
        ActionDetailDoingPhotosViewHolder3 holder = new ActionDetailDoingPhotosViewHolder3(v, photosllyt2);
        holder.tvName.setText(commentInfo.name);
        holder.tvTime.setText(commentInfo.time);
        
        List<ActionInfoResult.Img>  plist= commentInfo.imgList;
        
       String coverimg = commentInfo.coverimg;
       if (coverimg != null && !coverimg.isEmpty()) {
       	ImageCacheBll.bindBitmapToView(context, coverimg, holder.ivHead,true);
       }
       
       
       // Same layout as the two-photo variant, but sized for three. For example, a list of two
       // fills slots 1 and 2 and leaves slot 3 untouched.
       if(plist!=null&&plist.size()>0){
        if(plist.size()>=1){
        final String photo1= plist.get(0)  !=null?plist.get(0).medialink:"";
        if (photo1 != null && !photo1.isEmpty()) {
        	ImageCacheBll.bindBitmapToView(context,photo1, holder.ivPhoto1,true);}
        if (plist.get(0) != null) {holder.tvLove1.setText(plist.get(0).likeCount );}
        }
        
        if(plist.size()>=2){
        final String photo2=plist.get(1) !=null?plist.get(1).medialink: "";
        if (photo2 != null && !photo2.isEmpty()) {
        	
        	 ImageCacheBll.bindBitmapToView(context, photo2, holder.ivPhoto2, true);
        	holder.tvLove2.setText(plist.get(1).likeCount);
        }
        }
        
        // With exactly three entries this last block runs. With more than three, the extra entries
        // are never read.
        if(plist.size()>=3){
        final String photo3=plist.get(2) !=null?plist.get(2).medialink: "";
        if (photo3 != null && !photo3.isEmpty()) {
        	
        	 ImageCacheBll.bindBitmapToView(context, photo3, holder.ivPhoto3,true);
        	holder.tvLove3.setText(plist.get(2).likeCount);
        }
        }
    }

        // The inner three-photo layout is attached only after the photo block finishes, whether or
        // not any slot was filled.
        photosllyt.addView(photosllyt2);
        return v;
    }

    /**
     * 获取小长照4
     */
    public static View getPhotoView4(Context context, ActionInfoResult.Comment commentInfo) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.activity_action_detail_photo_doing, null);
        v.setTag(commentInfo);

        LinearLayout photosllyt = (LinearLayout) v.findViewById(R.id.actiondetailphotodoingact_llyt_photos);
        // The inner layout is the four-slot version. The holder type must match it so that
        // ivPhoto4 and tvLove4 exist.
        View photosllyt2 = inflater.inflate(R.layout.activity_action_special4, null);
        ActionDetailDoingPhotosViewHolder4 holder = new ActionDetailDoingPhotosViewHolder4(v, photosllyt2);
        holder.tvName.setText(commentInfo.name);
        holder.tvTime.setText(commentInfo.time);
        
        List<ActionInfoResult.Img>  plist= commentInfo.imgList;
       String coverimg = commentInfo.coverimg;
       if (coverimg != null && !coverimg.isEmpty()) {
       	ImageCacheBll.bindBitmapToView(context, coverimg, holder.ivHead,true);
       }
       
       
       // Each slot k runs only when size is at least k. For example, a list of six entries passed
       // here fills slots 1 to 4 and ignores entries 5 and 6.
       if(plist!=null&&plist.size()>0){
        if(plist.size()>=1){
        final String photo1 = plist.get(0) !=null?plist.get(0).medialink:"";
        if (photo1 != null && !photo1.isEmpty()) {
        	ImageCacheBll.bindBitmapToView(context, photo1, holder.ivPhoto1,true);}
        if (plist.get(0) != null) {holder.tvLove1.setText(plist.get(0).likeCount );}
        }
        
        if(plist.size()>=2){
        final String photo2= plist.get(1) !=null?plist.get(1).medialink: "";
        if (photo2 != null && !photo2.isEmpty()) {
        	
        	 ImageCacheBll.bindBitmapToView(context,photo2, holder.ivPhoto2, true);
        	holder.tvLove2.setText(plist.get(1).likeCount );
        }
        }
        
        if(plist.size()>=3){
        final String photo3= plist.get(2) !=null?plist.get(2).medialink:"";
        if (photo3 != null && !photo3.isEmpty()) {
        	
        	 ImageCacheBll.bindBitmapToView(context, photo3, holder.ivPhoto3,true);
        	holder.tvLove3.setText(plist.get(2).likeCount );
        }
        }
        
        // The fourth slot shows its photo and like count only when its entry is non-null and has a
        // non-empty link.
        if(plist.size()>=4){
        final String photo4= plist.get(3) !=null?plist.get(3).medialink:"";
        if (photo4 != null && !photo4.isEmpty()) {
        	
        	 ImageCacheBll.bindBitmapToView(context, photo4, holder.ivPhoto4,true);
        	holder.tvLove4.setText(plist.get(3).likeCount );
        }
        }
    }

        photosllyt.addView(photosllyt2);
        return v;
    }

    /**
     * 获取小长照5
     */
    public static View getPhotoView5(Context context, ActionInfoResult.Comment commentInfo) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.activity_action_detail_photo_doing, null);
        v.setTag(commentInfo);

        LinearLayout photosllyt = (LinearLayout) v.findViewById(R.id.actiondetailphotodoingact_llyt_photos);
        // The inner layout is the five-slot version, paired with the five-slot holder below.
        View photosllyt2 = inflater.inflate(R.layout.activity_action_special5, null);
        ActionDetailDoingPhotosViewHolder5 holder = new ActionDetailDoingPhotosViewHolder5(v, photosllyt2);
        holder.tvName.setText(commentInfo.name);
        holder.tvTime.setText(commentInfo.time);
        
        List<ActionInfoResult.Img>  plist= commentInfo.imgList;
        
        String coverimg = commentInfo.coverimg;
        if (coverimg != null && !coverimg.isEmpty()) {
        	ImageCacheBll.bindBitmapToView(context, coverimg, holder.ivHead,true);
        }
        
        
        
        // A list of three entries fills slots 1 to 3. Slots 4 and 5 keep their layout defaults
        // because their size checks fail.
        if(plist!=null&&plist.size()>0){
        if(plist.size()>=1){
			final String photo1 = plist.get(0) != null ? plist.get(0).medialink
					: "";
        if (photo1 != null && !photo1.isEmpty()) {
        	ImageCacheBll.bindBitmapToView(context, photo1, holder.ivPhoto1,true);}
        if (plist.get(0) != null) {holder.tvLove1.setText(plist.get(0).likeCount );}
        }
        
        if(plist.size()>=2){
			final String photo2 = plist.get(1) != null ? plist.get(1).medialink
					: "";
        if (photo2 != null && !photo2.isEmpty()) {
        	
        	 ImageCacheBll.bindBitmapToView(context, photo2, holder.ivPhoto2,true);
        	holder.tvLove2.setText(plist.get(1).likeCount );
        
        }
        }
        
        if(plist.size()>=3){
			final String photo3 = plist.get(2) != null ? plist.get(2).medialink
					: "";
        if (photo3 != null && !photo3.isEmpty()) {
        	
        	 ImageCacheBll.bindBitmapToView(context, photo3, holder.ivPhoto3,true);
        	holder.tvLove3.setText(plist.get(2).likeCount );
        }
        }
        
        if(plist.size()>=4){
			final String photo4 = plist.get(3) != null ? plist.get(3).medialink
					: "";
        if (photo4 != null && !photo4.isEmpty()) {
        	
        	 ImageCacheBll.bindBitmapToView(context, photo4, holder.ivPhoto4,true);
        	holder.tvLove4.setText(plist.get(3).likeCount );
        }
        }
        
        // The fifth slot is the last this variant reads. A sixth entry, if present, is ignored.
        if(plist.size()>=5){
			final String photo5 = plist.get(4) != null ? plist.get(4).medialink
					: "";
        if (photo5 != null && !photo5.isEmpty()) {
        	
        	 ImageCacheBll.bindBitmapToView(context, photo5, holder.ivPhoto5,true);
        	holder.tvLove5.setText(plist.get(4).likeCount );
        }
        }
    }

        // Attaching happens after filling, so the container never shows a partly bound inner
        // layout.
        photosllyt.addView(photosllyt2);
        return v;
    }

    /**
     * 获取小长照6
     */
    public static View getPhotoView6(final Context context, final ActionInfoResult.Comment commentInfo) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.activity_action_detail_photo_doing, null);
        v.setTag(commentInfo);

        LinearLayout photosllyt = (LinearLayout) v.findViewById(R.id.actiondetailphotodoingact_llyt_photos);
        View photosllyt2 = inflater.inflate(R.layout.activity_action_special6, null);
        ActionDetailDoingPhotosViewHolder6 holder = new ActionDetailDoingPhotosViewHolder6(v, photosllyt2);
        holder.tvName.setText(commentInfo.name);
        holder.tvTime.setText(commentInfo.time);
        // Like the one-photo variant, and unlike the two- to five-photo variants, this one also
        // shows the comment text.
        holder.tvContent.setText(commentInfo.content);
        
        List<ActionInfoResult.Img>  plist= commentInfo.imgList;
        
        String coverimg = commentInfo.coverimg;
        // The click handler is only installed when the cover string is non-empty. An avatar with
        // no image cannot be tapped through to the contact page.
        if (coverimg != null && !coverimg.isEmpty()) {
        	ImageCacheBll.bindBitmapToView(context,coverimg, holder.ivHead, true);
        
        	// Tapping the avatar opens the commenter's contact page
        	holder.ivHead.setOnClickListener(new View.OnClickListener() {
				
				// The v parameter here is the tapped avatar, and it shadows the outer root view,
				// which this handler does not use.
				@Override 
				public void onClick(View v) {
					
					// The target screen is named explicitly by class. The comment's userId is
					// passed under the key "userId" in the extras bundle.
					Intent intent = new Intent();
					intent.setClass(context, ContactDetailAct.class);
					Bundle bundle = new Bundle();
					// userId is read from the captured comment at tap time, not when the view is
					// built.
					bundle.putString("userId", commentInfo.userId);
					intent.putExtras(bundle);
					// The activity is started from the context passed to getPhotoView6, so it must
					// be able to start activities.
					context.startActivity(intent);
					
				}
			});
        }
        
        
        
        // Slots 1 to 6 are filled in list order. For example, a list of four entries fills slots 1
        // to 4 and leaves slots 5 and 6 as laid out.
        if(plist!=null&&plist.size()>0){
        if(plist.size()>=1){
			final String photo1 = plist.get(0) != null ? plist.get(0).medialink
					: "";
        if (photo1 != null && !photo1.isEmpty()) {
        	ImageCacheBll.bindBitmapToView(context, photo1, holder.ivPhoto1,true);}
        if (plist.get(0) != null) {holder.tvLove1.setText(plist.get(0).likeCount);}
        }
        
        if(plist.size()>=2){
			final String photo2 = plist.get(1) != null ? plist.get(1).medialink
					: "";
        if (photo2 != null && !photo2.isEmpty()) {
        	
        	 ImageCacheBll.bindBitmapToView(context, photo2, holder.ivPhoto2,true);
        	holder.tvLove2.setText(plist.get(1).likeCount);
        }
        }
        
        if(plist.size()>=3){
			final String photo3 = plist.get(2) != null ? plist.get(2).medialink
					: "";
        if (photo3 != null && !photo3.isEmpty()) {
        	
        	 ImageCacheBll.bindBitmapToView(context, photo3, holder.ivPhoto3,true);
        	holder.tvLove3.setText(plist.get(2).likeCount);
        }
        }
        
        if(plist.size()>=4){
			final String photo4 = plist.get(3) != null ? plist.get(3).medialink
					: "";
        if (photo4 != null && !photo4.isEmpty()) {
        	
        	 ImageCacheBll.bindBitmapToView(context, photo4, holder.ivPhoto4,true);
        	holder.tvLove4.setText(plist.get(3).likeCount);
        }
        }
        
        if(plist.size()>=5){
			final String photo5 = plist.get(4) != null ? plist.get(4).medialink
					: "";
        if (photo5 != null && !photo5.isEmpty()) {
        	
        	 ImageCacheBll.bindBitmapToView(context, photo5, holder.ivPhoto5,true);
        	holder.tvLove5.setText(plist.get(4).likeCount);
        }
        }
        
        // The sixth slot is the highest any method here fills. Lists longer than six have their
        // extra entries ignored.
        if(plist.size()>=6){
			final String photo6 = plist.get(5) != null ? plist.get(5).medialink
					: "";
        if (photo6 != null && !photo6.isEmpty()) {
        	
        	 ImageCacheBll.bindBitmapToView(context, photo6, holder.ivPhoto6,true);
        	holder.tvLove6.setText(plist.get(5).likeCount);
          }
        }
        
        }

        // The six-photo inner layout joins the outer container, and the outer root is returned to
        // the caller.
        photosllyt.addView(photosllyt2);
        return v;
    }
}
