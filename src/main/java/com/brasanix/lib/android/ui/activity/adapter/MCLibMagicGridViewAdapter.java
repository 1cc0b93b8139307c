/*
 * Turns a list of action models into grid cells, each showing a preview image and a short name.
 * Tapping a cell posts a grow animation for that cell to mHandler. When the animation ends, the
 * activity's gif mask is shown, a gif panel opens for that model and confirmBtn is tagged with it.
 * The panel's finish delegate schedules the same panel again after 1000 ms and passes a new
 * delegate. The first showing passes true to MCLibDisplayGifUtil and every repeat passes false.
 */
package com.brasanix.lib.android.ui.activity.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.android.model.MCLibActionModel;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.MCLibChatRoomActivity;
import com.brasanix.lib.android.ui.activity.view.util.MCLibDisplayGifUtil;
import com.brasanix.lib.android.ui.delegate.MCLibUserActionDelegate;
import com.brasanix.lib.android.utils.MCLibImageUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Takes its rows and count from magicActionList. The imageList, from and to arguments go only to
 * the superclass constructor.
 */
public class MCLibMagicGridViewAdapter extends MCLibBaseSimpleAdapter {
    
    private LayoutInflater inflater;
    private int resource;
    private MCLibChatRoomActivity activity;
    /**
     * Every cell is built from this list, and getView reads it by position, so its size bounds the
     * positions the grid may ask for.
     */
    private List<MCLibActionModel> magicActionList;
    /**
     * Shared by image loading, the posted tap animation and the delayed gif repeats.
     */
    private Handler mHandler;
    
    public MCLibMagicGridViewAdapter(MCLibChatRoomActivity activity, 
            List<HashMap<String, Integer>> imageList, 
            List<MCLibActionModel> magicActionList, int resource,
            String[] from, int[] to, Handler mHandler) {
        super(activity, imageList, resource, from, to);
        this.resource = resource;
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.mHandler = mHandler;
        this.magicActionList = magicActionList;
    }
    
    @Override
    public int getCount() {
        // The count comes from the action list, not from the imageList passed to super, so the two
        // lists may differ in length.
        return magicActionList.size();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MCLibActionModel actionModel = magicActionList.get(position);
        // Inflates a new view on every call instead of reusing convertView. Because the parent is
        // null, the layout root's own layout parameters are not applied.
        View itemView = inflater.inflate(resource, null);
        ImageView magicImage = (ImageView) itemView.findViewById(R.id.mcLibMagicImage);
        // The image address is the model's base URL with its preview image path appended.
        // mc_lib_unloaded_img is the placeholder passed to the loader.
        MCLibImageUtil.updateImage(magicImage, actionModel.getBaseUrl() + actionModel.getActionPrevImg(), activity, R.drawable.mc_lib_unloaded_img, 
                mHandler);
        TextView magicShortNameText = (TextView) itemView.findViewById(R.id.mcLibMagicShortNameText);
        magicShortNameText.setText(actionModel.getShortName());
        itemView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(final View v) {
                mHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.mc_lib_grow_to_middle);
                        anim.setInterpolator(new AccelerateInterpolator());
                        v.startAnimation(anim);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationEnd(Animation animation) {
                                // The gif preview opens only after the grow animation ends.
                                activity.gifMaskLayer.setVisibility(View.VISIBLE);
                                MCLibDisplayGifUtil displayGifUtil = new MCLibDisplayGifUtil(activity, activity.previewGifView,
                                        activity.gifPrgBarBox, true, mHandler);
                                displayGifUtil.showBrasaNixBouncePanel(actionModel, new UpdateGifFinishDelegate(actionModel));
                                // confirmBtn carries the last tapped model as its tag, and each
                                // later tap replaces it.
                                activity.confirmBtn.setTag(actionModel);
                            }
                        });
                    }
                });
                                
            }
        });
        return itemView;
    }
    
    /**
     * Finish callback for showBrasaNixBouncePanel. Each doUserAction call posts one more showing
     * of the same action after 1000 ms, with a fresh instance of this class. So each time the
     * panel reports completion, another showing is queued.
     */
    public class UpdateGifFinishDelegate implements MCLibUserActionDelegate{
        
        private MCLibActionModel actionModel;
        
        public UpdateGifFinishDelegate(MCLibActionModel actionModel) {
            this.actionModel = actionModel;
        }
        
        @Override
        public void doUserAction() {
            mHandler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    MCLibDisplayGifUtil displayGifUtil = new MCLibDisplayGifUtil(activity, activity.previewGifView,
                            activity.gifPrgBarBox, false, mHandler);
                    displayGifUtil.showBrasaNixBouncePanel(actionModel, new UpdateGifFinishDelegate(actionModel));
                }
            }, 1000);
        }
    }
}
