/*
 * Binds a list of shop-information records to list rows in one of three layouts and opens a detail
 * screen when a row is tapped; each record's listViewType text picks its layout. getView first
 * calls getItemViewType to pick the layout. It then reuses the recycled row's holder or inflates a
 * fresh row, and fills the holder's views from the record at that position. Every bind reads
 * setting row 1 through SettingDao to decide whether cover pictures load or the fixed drawable URI
 * is shown. Picture sizes are derived from the screen width captured at construction. Each row's
 * click listener calls JumpEvent, which copies the record into a NewListInfo and starts
 * NewDetailActivity with it.
 */
package com.seltatro.wanzhou.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltatro.wanzhou.R;
import com.seltatro.wanzhou.activity.NewDetailActivity;
import com.seltatro.wanzhou.dao.SettingDao;
import com.seltatro.wanzhou.dataclass.NewListItemDataClass;
import com.seltatro.wanzhou.dataclass.SettingClass;
import com.seltatro.wanzhou.dataclass.ShopInfoDataclass;
import com.seltatro.wanzhou.util.ScreenUtils;

import java.util.ArrayList;

/**
 * 商情页面 Adapter
 */
public class BusinessInfoAdapter extends BaseAdapter {
    /**
     * Created once from the constructor's context and shared by every getView call to inflate all
     * three row layouts.
     */
    private LayoutInflater inflater;
    /**
     * Backing list, held by reference as passed in, so getCount, getItem, getView and JumpEvent
     * all read the caller's current contents by position.
     */
    private ArrayList<ShopInfoDataclass.ShopInfoDataInfo> mShopInfoDataInfo;
    /**
     * Used both to open setting storage on each bind and to start the detail activity in
     * JumpEvent.
     */
    private Context context;
    /**
     * Passed through unchanged as the "columnsId" extra of the detail intent.
     */
    private String columnsId;
    /**
     * Screen width in pixels, read once in the constructor; every picture size set in getView is
     * derived from this single value.
     */
    private int screenWidth;

    /**
     * Keeps the list and column id as given and computes the inflater and screen width up front,
     * so getView does no per-row lookup of either.
     */
    public BusinessInfoAdapter(Context context, ArrayList<ShopInfoDataclass.ShopInfoDataInfo> mShopInfoDataInfo, String columnsId) {
        this.mShopInfoDataInfo = mShopInfoDataInfo;
        this.context = context;
        this.columnsId = columnsId;
        inflater = LayoutInflater.from(context);
        screenWidth = ScreenUtils.getScreenWidth(context);
    }

    @Override
    public int getCount() {
        // The row count follows the list size directly, so an empty list yields no rows.
        return mShopInfoDataInfo.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw record; callers must cast it back to ShopInfoDataInfo.
        return mShopInfoDataInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }


    /**
     * return 1 一张右侧图样式
     * return 2 一张大图样式
     * return 3 三张图样式
     */
    @Override
    public int getItemViewType(int position) {
        // Only the exact strings "2" and "3" select the big-picture and three-picture layouts.
        // Null, "1" or any other text falls through to 1, the single right-side picture layout.
        // The null test before equals keeps a missing value from throwing.
        if (mShopInfoDataInfo.get(position).listViewType != null && mShopInfoDataInfo.get(position).listViewType.equals("2")) {
            return 2;
        } else if (mShopInfoDataInfo.get(position).listViewType != null && mShopInfoDataInfo.get(position).listViewType.equals("3")) {
            return 3;
        }
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder matching the chosen type is assigned below; the other two stay null and
        // are not read in that type's fill branch.
        ViewHolderOne holderOne = null;
        ViewHolderBig holderBig = null;
        ViewHolderThree holderThree = null;
        // Computed once, so the inflate-or-reuse step and the fill step below always agree on
        // which holder is in use.
        int type = getItemViewType(position);
        // No recycled row: inflate the layout for this type and store a new holder of its child
        // views as the row's tag, so later reuse skips findViewById.
        if (convertView == null) {
            switch (type) {
                case 1:
                    holderOne = new ViewHolderOne();
                    convertView = inflater.inflate(R.layout.busniess_one_listview_item, null);
                    holderOne.mIvonpictureimages = (ImageView) convertView.findViewById(R.id.ivonpictureimages);
                    holderOne.mTvonpicturetitle = (TextView) convertView.findViewById(R.id.tvonpicturetitle);
                    holderOne.mBuniessListviewItemAdd = (TextView) convertView.findViewById(R.id.buniess_listview_item_add);
                    holderOne.mTvoneviewCount = (TextView) convertView.findViewById(R.id.tvoneviewCount);
                    holderOne.tvinfoLabel = (TextView) convertView.findViewById(R.id.tvinfoLabel);
                    holderOne.tvSetTop = (TextView) convertView.findViewById(R.id.tvSetTop);
                    convertView.setTag(holderOne);
                    break;
                case 2:
                    holderBig = new ViewHolderBig();
                    convertView = inflater.inflate(R.layout.busniess_listview_item, null);
                    holderBig.buniess_listview_item_image = (ImageView) convertView.findViewById(R.id.buniess_listview_item_image);
                    holderBig.buniess_listview_item_shopname = (TextView) convertView.findViewById(R.id.buniess_listview_item_shopname);
                    holderBig.buniess_listview_item_add = (TextView) convertView.findViewById(R.id.buniess_listview_item_add);
                    holderBig.buniess_listview_item_comments = (TextView) convertView.findViewById(R.id.buniess_listview_item_comments);
                    holderBig.tvSetTop = (TextView) convertView.findViewById(R.id.tvSetTop);
                    holderBig.tvinfoLabel = (TextView) convertView.findViewById(R.id.tvinfoLabel);
                    convertView.setTag(holderBig);
                    break;
                case 3:
                    holderThree = new ViewHolderThree();
                    convertView = inflater.inflate(R.layout.busniess_three_listview_item, null);
                    holderThree.mTvthreepictureone = (ImageView) convertView.findViewById(R.id.tvthreepictureone);
                    holderThree.mTvthreepicturetwo = (ImageView) convertView.findViewById(R.id.tvthreepicturetwo);
                    holderThree.mTvthreepicturethree = (ImageView) convertView.findViewById(R.id.tvthreepicturethree);
                    holderThree.mTvthreepicturetitle = (TextView) convertView.findViewById(R.id.tvthreepicturetitle);
                    holderThree.mBuniessListviewItemAdd = (TextView) convertView.findViewById(R.id.buniess_listview_item_add);
                    holderThree.tvinfoLabel = (TextView) convertView.findViewById(R.id.tvinfoLabel);
                    holderThree.tvSetTop = (TextView) convertView.findViewById(R.id.tvSetTop);
                    convertView.setTag(holderThree);
                    break;
                // Builds the same single-picture row as case 1.
                default:
                    holderOne = new ViewHolderOne();
                    convertView = inflater.inflate(R.layout.busniess_one_listview_item, null);
                    holderOne.mIvonpictureimages = (ImageView) convertView.findViewById(R.id.ivonpictureimages);
                    holderOne.mTvonpicturetitle = (TextView) convertView.findViewById(R.id.tvonpicturetitle);
                    holderOne.mBuniessListviewItemAdd = (TextView) convertView.findViewById(R.id.buniess_listview_item_add);
                    holderOne.mTvoneviewCount = (TextView) convertView.findViewById(R.id.tvoneviewCount);
                    holderOne.tvinfoLabel = (TextView) convertView.findViewById(R.id.tvinfoLabel);
                    holderOne.tvSetTop = (TextView) convertView.findViewById(R.id.tvSetTop);
                    convertView.setTag(holderOne);
                    break;
            }
        } else {
            // A recycled row may carry a holder from another layout. Each case therefore checks
            // the tag's class and, on a mismatch, inflates a fresh row, replacing convertView with
            // it.
            switch (type) {
                case 1:
                    // For example, a row built for type 2 and handed back for a type 1 record
                    // holds a ViewHolderBig. It fails this check and is rebuilt from the
                    // single-picture layout.
                    if (convertView.getTag() instanceof ViewHolderOne) {
                        holderOne = (ViewHolderOne) convertView.getTag();
                    } else {
                        holderOne = new ViewHolderOne();
                        convertView = inflater.inflate(R.layout.busniess_one_listview_item, null);
                        holderOne.mIvonpictureimages = (ImageView) convertView.findViewById(R.id.ivonpictureimages);
                        holderOne.mTvonpicturetitle = (TextView) convertView.findViewById(R.id.tvonpicturetitle);
                        holderOne.mBuniessListviewItemAdd = (TextView) convertView.findViewById(R.id.buniess_listview_item_add);
                        holderOne.mTvoneviewCount = (TextView) convertView.findViewById(R.id.tvoneviewCount);
                        holderOne.tvinfoLabel = (TextView) convertView.findViewById(R.id.tvinfoLabel);
                        holderOne.tvSetTop = (TextView) convertView.findViewById(R.id.tvSetTop);
                        convertView.setTag(holderOne);
                    }
                    break;
                case 2:
                    // Same reuse-or-rebuild rule, for the big-picture layout.
                    if (convertView.getTag() instanceof ViewHolderBig) {
                        holderBig = (ViewHolderBig) convertView.getTag();
                    } else {
                        holderBig = new ViewHolderBig();
                        convertView = inflater.inflate(R.layout.busniess_listview_item, null);
                        holderBig.buniess_listview_item_image = (ImageView) convertView.findViewById(R.id.buniess_listview_item_image);
                        holderBig.buniess_listview_item_shopname = (TextView) convertView.findViewById(R.id.buniess_listview_item_shopname);
                        holderBig.buniess_listview_item_add = (TextView) convertView.findViewById(R.id.buniess_listview_item_add);
                        holderBig.buniess_listview_item_comments = (TextView) convertView.findViewById(R.id.buniess_listview_item_comments);
                        holderBig.tvSetTop = (TextView) convertView.findViewById(R.id.tvSetTop);
                        holderBig.tvinfoLabel = (TextView) convertView.findViewById(R.id.tvinfoLabel);
                        convertView.setTag(holderBig);
                    }
                    break;
                case 3:
                    // Same reuse-or-rebuild rule, for the three-picture layout.
                    if (convertView.getTag() instanceof ViewHolderThree) {
                        holderThree = (ViewHolderThree) convertView.getTag();
                    } else {
                        holderThree = new ViewHolderThree();
                        convertView = inflater.inflate(R.layout.busniess_three_listview_item, null);
                        holderThree.mTvthreepictureone = (ImageView) convertView.findViewById(R.id.tvthreepictureone);
                        holderThree.mTvthreepicturetwo = (ImageView) convertView.findViewById(R.id.tvthreepicturetwo);
                        holderThree.mTvthreepicturethree = (ImageView) convertView.findViewById(R.id.tvthreepicturethree);
                        holderThree.mTvthreepicturetitle = (TextView) convertView.findViewById(R.id.tvthreepicturetitle);
                        holderThree.mBuniessListviewItemAdd = (TextView) convertView.findViewById(R.id.buniess_listview_item_add);
                        holderThree.tvinfoLabel = (TextView) convertView.findViewById(R.id.tvinfoLabel);
                        holderThree.tvSetTop = (TextView) convertView.findViewById(R.id.tvSetTop);
                        convertView.setTag(holderThree);
                    }
                    break;
                default:
                    // Reuses or rebuilds a single-picture row, as in case 1.
                    if (convertView.getTag() instanceof ViewHolderOne) {
                        holderOne = (ViewHolderOne) convertView.getTag();
                    } else {
                        holderOne = new ViewHolderOne();
                        convertView = inflater.inflate(R.layout.busniess_one_listview_item, null);
                        holderOne.mIvonpictureimages = (ImageView) convertView.findViewById(R.id.ivonpictureimages);
                        holderOne.mTvonpicturetitle = (TextView) convertView.findViewById(R.id.tvonpicturetitle);
                        holderOne.mBuniessListviewItemAdd = (TextView) convertView.findViewById(R.id.buniess_listview_item_add);
                        holderOne.mTvoneviewCount = (TextView) convertView.findViewById(R.id.tvoneviewCount);
                        holderOne.tvinfoLabel = (TextView) convertView.findViewById(R.id.tvinfoLabel);
                        holderOne.tvSetTop = (TextView) convertView.findViewById(R.id.tvSetTop);
                        convertView.setTag(holderOne);
                    }
                    break;
            }
        }

        // Fill step: each case sets picture sizes, pictures, texts, badges and the click listener
        // on the holder chosen above.
        switch (type) {
            case 1:
                // The picture is a quarter of the screen wide, with height three quarters of that
                // width. For a 1080-pixel screen, width = 1080 / 4 = 270 and height = 270 * 3 / 4
                // = 202 after integer division. The cast requires the image's parent in this
                // layout to be a LinearLayout.
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) holderOne.mIvonpictureimages.getLayoutParams();
                mLayoutParams.width = screenWidth / 4;
                mLayoutParams.height = screenWidth / 4 * 3 / 4;
                holderOne.mIvonpictureimages.setLayoutParams(mLayoutParams);
                try {
                    // The setting row with id 1 is queried on every bind. Any exception from
                    // opening or querying it is caught and printed, and the texts below are still
                    // set.
                    SettingDao mSettingDao = new SettingDao(context);
                    SettingClass mSettingClass = mSettingDao.queryForId(1);
                    if (mSettingClass != null) {
                        // The cover loads only when isNoPic is 0 and coverImg is non-null;
                        // otherwise the fixed drawable URI is shown. If no setting row exists,
                        // neither image call is made.
                        if (mSettingClass.isNoPic == 0 && mShopInfoDataInfo.get(position).coverImg != null) {
                            ImageLoader.getInstance().displayImage(mShopInfoDataInfo.get(position).coverImg, holderOne.mIvonpictureimages);
                        } else {
                            ImageLoader.getInstance().displayImage("drawable://2130837804", holderOne.mIvonpictureimages);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Title and address come straight from the record's name and address fields.
                holderOne.mTvonpicturetitle.setText(mShopInfoDataInfo.get(position).name);
                holderOne.mBuniessListviewItemAdd.setText(mShopInfoDataInfo.get(position).address);
                // The reply count is joined to a fixed prefix by string concatenation.
                holderOne.mTvoneviewCount.setText("评论: " + mShopInfoDataInfo.get(position).replyCount);
                //标签pop
                if (!TextUtils.isEmpty(mShopInfoDataInfo.get(position).label)) {
                    // The label badge shows only for a non-empty label and is otherwise set to
                    // GONE, so it takes no space. Both branches are needed because a reused row
                    // may still show the previous record's badge.
                    holderOne.tvinfoLabel.setText(mShopInfoDataInfo.get(position).label);
                    holderOne.tvinfoLabel.setVisibility(View.VISIBLE);
                } else {
                    holderOne.tvinfoLabel.setVisibility(View.GONE);
                }
                // The top badge shows only when topType is exactly "1". The isEmpty test guards
                // equals against null, and the else branch clears a badge left on a reused row.
                if (!TextUtils.isEmpty(mShopInfoDataInfo.get(position).topType) && mShopInfoDataInfo.get(position).topType.equals("1")) {
                    holderOne.tvSetTop.setVisibility(View.VISIBLE);
                } else {
                    holderOne.tvSetTop.setVisibility(View.GONE);
                }
                // A new listener is set on every bind, so the captured final position always
                // matches the record now shown in this row.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpEvent(position);
                    }
                });
                break;
            case 2:
                //标签pop
                if (!TextUtils.isEmpty(mShopInfoDataInfo.get(position).label)) {
                    // Same label rule as the single-picture row.
                    holderBig.tvinfoLabel.setText(mShopInfoDataInfo.get(position).label);
                    holderBig.tvinfoLabel.setVisibility(View.VISIBLE);
                } else {
                    holderBig.tvinfoLabel.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(mShopInfoDataInfo.get(position).topType) && mShopInfoDataInfo.get(position).topType.equals("1")) {
                    // Same top-badge rule as the single-picture row: only topType "1" shows it.
                    holderBig.tvSetTop.setVisibility(View.VISIBLE);
                } else {
                    holderBig.tvSetTop.setVisibility(View.GONE);
                }
                // Only the height is set, to 3/7 of the screen width, and the width is left to the
                // layout. For 1080 pixels, 1080 * 3 / 7 = 462. The cast requires a RelativeLayout
                // parent.
                RelativeLayout.LayoutParams mLayoutParams2 = (RelativeLayout.LayoutParams) holderBig.buniess_listview_item_image.getLayoutParams();
                mLayoutParams2.height = screenWidth * 3 / 7;
                holderBig.buniess_listview_item_image.setLayoutParams(mLayoutParams2);
                try {
                    SettingDao mSettingDao = new SettingDao(context);
                    SettingClass mSettingClass = mSettingDao.queryForId(1);
                    if (mSettingClass != null) {
                        // Same cover rule as the single-picture row: the whole coverImg string is
                        // passed as one URI.
                        if (mSettingClass.isNoPic == 0 && mShopInfoDataInfo.get(position).coverImg != null) {
                            ImageLoader.getInstance().displayImage(mShopInfoDataInfo.get(position).coverImg, holderBig.buniess_listview_item_image);
                        } else {
                            ImageLoader.getInstance().displayImage("drawable://2130837804", holderBig.buniess_listview_item_image);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Name, address and reply count fill the same roles as in the single-picture row.
                holderBig.buniess_listview_item_shopname.setText(mShopInfoDataInfo.get(position).name);
                holderBig.buniess_listview_item_add.setText(mShopInfoDataInfo.get(position).address);
                holderBig.buniess_listview_item_comments.setText("评论: " + mShopInfoDataInfo.get(position).replyCount);
                //标签pop
                if (!TextUtils.isEmpty(mShopInfoDataInfo.get(position).label)) {
                    holderBig.tvinfoLabel.setText(mShopInfoDataInfo.get(position).label);
                    holderBig.tvinfoLabel.setVisibility(View.VISIBLE);
                } else {
                    holderBig.tvinfoLabel.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(mShopInfoDataInfo.get(position).topType) && mShopInfoDataInfo.get(position).topType.equals("1")) {
                    holderBig.tvSetTop.setVisibility(View.VISIBLE);
                } else {
                    holderBig.tvSetTop.setVisibility(View.GONE);
                }
                // Rebinds the click to this position, as in the single-picture row.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpEvent(position);

                    }
                });
                break;
            case 3:
                // The first picture is a third of the full width; the other two are a third of the
                // width minus 20 pixels; all three keep a 4:3 width-to-height ratio. For 1080
                // pixels the first is 360 by 270. The others are 1060 / 3 = 353 wide by 353 * 3 /
                // 4 = 264 tall.
                LinearLayout.LayoutParams mLayoutParamsthreel = (LinearLayout.LayoutParams) holderThree.mTvthreepictureone.getLayoutParams();
                mLayoutParamsthreel.height = screenWidth / 3 * 3 / 4;
                mLayoutParamsthreel.width = screenWidth / 3;
                holderThree.mTvthreepictureone.setLayoutParams(mLayoutParamsthreel);
                LinearLayout.LayoutParams mLayoutParamstwo = (LinearLayout.LayoutParams) holderThree.mTvthreepicturetwo.getLayoutParams();
                mLayoutParamstwo.height = (screenWidth - 20) / 3 * 3 / 4;
                mLayoutParamstwo.width = (screenWidth - 20) / 3;
                holderThree.mTvthreepicturetwo.setLayoutParams(mLayoutParamstwo);
                LinearLayout.LayoutParams mLayoutParamsthree = (LinearLayout.LayoutParams) holderThree.mTvthreepicturethree.getLayoutParams();
                mLayoutParamsthree.height = (screenWidth - 20) / 3 * 3 / 4;
                mLayoutParamsthree.width = (screenWidth - 20) / 3;
                holderThree.mTvthreepicturethree.setLayoutParams(mLayoutParamsthree);
                // Stays null when coverImg is empty, which sends the picture choice below to the
                // all-placeholder branch.
                String[] imagestr = null;
                if (!TextUtils.isEmpty(mShopInfoDataInfo.get(position).coverImg)) {
                    // For this layout coverImg holds comma-separated URIs. For example, "a,b"
                    // gives two entries: the first two views load them and the third gets the
                    // fixed drawable URI.
                    imagestr = mShopInfoDataInfo.get(position).coverImg.split(",");
                }
                try {
                    SettingDao mSettingDao = new SettingDao(context);
                    SettingClass mSettingClass = mSettingDao.queryForId(1);
                    // Here isNoPic is read through its getter. At 0 the URIs from coverImg are
                    // used; any other value shows the fixed drawable URI in all three views.
                    if (mSettingClass.getIsNoPic() == 0) {
                        //判断哪张图片出错(默认给好)
                        if (imagestr != null && imagestr.length > 2) {
                            // Three or more entries: the first three load and any further entries
                            // are ignored.
                            ImageLoader.getInstance().displayImage(imagestr[0], holderThree.mTvthreepictureone);
                            ImageLoader.getInstance().displayImage(imagestr[1], holderThree.mTvthreepicturetwo);
                            ImageLoader.getInstance().displayImage(imagestr[2], holderThree.mTvthreepicturethree);
                        } else if (imagestr != null && imagestr.length > 1) {
                            // Exactly two entries fill the first two views. The third is
                            // explicitly set to the fixed drawable URI so it does not keep a
                            // recycled row's picture.
                            ImageLoader.getInstance().displayImage(imagestr[0], holderThree.mTvthreepictureone);
                            ImageLoader.getInstance().displayImage(imagestr[1], holderThree.mTvthreepicturetwo);
                            ImageLoader.getInstance().displayImage("drawable://2130837804", holderThree.mTvthreepicturethree);
                        } else if (imagestr != null && imagestr.length > 0) {
                            // A single entry fills only the first view; the other two get the
                            // fixed drawable URI.
                            ImageLoader.getInstance().displayImage(imagestr[0], holderThree.mTvthreepictureone);
                            ImageLoader.getInstance().displayImage("drawable://2130837804", holderThree.mTvthreepicturetwo);
                            ImageLoader.getInstance().displayImage("drawable://2130837804", holderThree.mTvthreepicturethree);
                        } else {
                            // No entries, because coverImg was null or empty: all three views get
                            // the fixed drawable URI.
                            ImageLoader.getInstance().displayImage("drawable://2130837804", holderThree.mTvthreepictureone);
                            ImageLoader.getInstance().displayImage("drawable://2130837804", holderThree.mTvthreepicturetwo);
                            ImageLoader.getInstance().displayImage("drawable://2130837804", holderThree.mTvthreepicturethree);
                        }

                    } else {
                        // Pictures are turned off in settings, so all three views show the fixed
                        // drawable URI whatever coverImg holds.
                        ImageLoader.getInstance().displayImage("drawable://2130837804", holderThree.mTvthreepictureone);
                        ImageLoader.getInstance().displayImage("drawable://2130837804", holderThree.mTvthreepicturetwo);
                        ImageLoader.getInstance().displayImage("drawable://2130837804", holderThree.mTvthreepicturethree);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This layout shows only name and address, with no reply count.
                holderThree.mTvthreepicturetitle.setText(mShopInfoDataInfo.get(position).name);
                holderThree.mBuniessListviewItemAdd.setText(mShopInfoDataInfo.get(position).address);
                //标签pop
                if (!TextUtils.isEmpty(mShopInfoDataInfo.get(position).label)) {
                    holderThree.tvinfoLabel.setText(mShopInfoDataInfo.get(position).label);
                    holderThree.tvinfoLabel.setVisibility(View.VISIBLE);
                } else {
                    holderThree.tvinfoLabel.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(mShopInfoDataInfo.get(position).topType) && mShopInfoDataInfo.get(position).topType.equals("1")) {
                    holderThree.tvSetTop.setVisibility(View.VISIBLE);
                } else {
                    holderThree.tvSetTop.setVisibility(View.GONE);
                }
                // Rebinds the click to this position, as in the other layouts.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpEvent(position);
                    }
                });
                break;
            default:
                // Repeats the single-picture fill of case 1: quarter-width picture, cover rule,
                // texts, badges and click listener.
                LinearLayout.LayoutParams mLayoutParams3 = (LinearLayout.LayoutParams) holderOne.mIvonpictureimages.getLayoutParams();
                mLayoutParams3.width = screenWidth / 4;
                mLayoutParams3.height = screenWidth / 4 * 3 / 4;
                holderOne.mIvonpictureimages.setLayoutParams(mLayoutParams3);
                try {
                    SettingDao mSettingDao = new SettingDao(context);
                    SettingClass mSettingClass = mSettingDao.queryForId(1);
                    if (mSettingClass != null) {
                        if (mSettingClass.isNoPic == 0 && mShopInfoDataInfo.get(position).coverImg != null) {
                            ImageLoader.getInstance().displayImage(mShopInfoDataInfo.get(position).coverImg, holderOne.mIvonpictureimages);
                        } else {
                            ImageLoader.getInstance().displayImage("drawable://2130837804", holderOne.mIvonpictureimages);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holderOne.mTvonpicturetitle.setText(mShopInfoDataInfo.get(position).name);
                holderOne.mBuniessListviewItemAdd.setText(mShopInfoDataInfo.get(position).address);
                holderOne.mTvoneviewCount.setText("评论: " + mShopInfoDataInfo.get(position).replyCount);
                //标签pop
                if (!TextUtils.isEmpty(mShopInfoDataInfo.get(position).label)) {
                    holderOne.tvinfoLabel.setText(mShopInfoDataInfo.get(position).label);
                    holderOne.tvinfoLabel.setVisibility(View.VISIBLE);
                } else {
                    holderOne.tvinfoLabel.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(mShopInfoDataInfo.get(position).topType) && mShopInfoDataInfo.get(position).topType.equals("1")) {
                    holderOne.tvSetTop.setVisibility(View.VISIBLE);
                } else {
                    holderOne.tvSetTop.setVisibility(View.GONE);
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpEvent(position);
                    }
                });
                break;
        }
        // Returns the row actually filled, which may be a newly inflated view rather than the
        // convertView passed in.
        return convertView;
    }

    /**
     * 点击事件
     */
    private void JumpEvent(int position) {
        // Copies the shop record into the NewListInfo shape the detail screen reads. The record's
        // id goes into both id and informationId. coverImg becomes images unchanged, so a
        // three-picture record passes its comma-separated string through.
        NewListItemDataClass.NewListInfo mNewListInfo = new NewListItemDataClass.NewListInfo();
        mNewListInfo.id = mShopInfoDataInfo.get(position).id;
        mNewListInfo.informationId = mShopInfoDataInfo.get(position).id;
        mNewListInfo.replyCount = mShopInfoDataInfo.get(position).replyCount;
        mNewListInfo.url = mShopInfoDataInfo.get(position).url;
        mNewListInfo.images = mShopInfoDataInfo.get(position).coverImg;
        mNewListInfo.shareUrl = mShopInfoDataInfo.get(position).shareUrl;
        mNewListInfo.detailViewType = mShopInfoDataInfo.get(position).detailViewType;
        mNewListInfo.sourceType = mShopInfoDataInfo.get(position).sourceType;
        mNewListInfo.title = mShopInfoDataInfo.get(position).title;
        mNewListInfo.synopsis = mShopInfoDataInfo.get(position).synopsis;
        mNewListInfo.commentType = mShopInfoDataInfo.get(position).commentType;
        // The extras carry a fixed source label under "fromactivity", the adapter's column id, the
        // tapped row position, and the serialized record under "newscontent". NewListInfo must be
        // Serializable for putSerializable to accept it.
        Intent intent = new Intent(context, NewDetailActivity.class);
        intent.putExtra("fromactivity", "商情");
        intent.putExtra("columnsId", columnsId);
        intent.putExtra("position", position);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("newscontent", mNewListInfo);
        intent.putExtras(mBundle);
        // Launched through the context given to the constructor.
        context.startActivity(intent);
    }

    /**
     * Holds the six child views of the single-picture layout so a reused row need not look them up
     * again.
     */
    private class ViewHolderOne {
        ImageView mIvonpictureimages;
        TextView mTvonpicturetitle;
        TextView mBuniessListviewItemAdd;
        TextView mTvoneviewCount;
        TextView tvinfoLabel;
        TextView tvSetTop;
    }

    /**
     * Holds the child views of the big-picture layout, for the same purpose as ViewHolderOne.
     */
    private class ViewHolderBig {
        ImageView buniess_listview_item_image;
        TextView buniess_listview_item_shopname;
        TextView buniess_listview_item_add;
        TextView buniess_listview_item_comments;
        TextView tvinfoLabel;
        TextView tvSetTop;
    }

    /**
     * Holds the child views of the three-picture layout, which has three pictures and no
     * reply-count text.
     */
    private class ViewHolderThree {
        ImageView mTvthreepictureone;
        ImageView mTvthreepicturetwo;
        ImageView mTvthreepicturethree;
        TextView mTvthreepicturetitle;
        TextView mBuniessListviewItemAdd;
        TextView tvinfoLabel;
        TextView tvSetTop;

    }
}
