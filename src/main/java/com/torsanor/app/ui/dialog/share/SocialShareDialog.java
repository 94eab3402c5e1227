/*
 * Builds a bottom sheet whose grid entries are plain labels, then maps a tapped label back to its
 * share action. setShareModel must come before show or any shareTo call, because every action
 * reads the model stored there. setShareMenu must come before show for the 收藏 entry to appear. The
 * shareTo methods also let a caller share directly without the sheet.
 */
package com.torsanor.app.ui.dialog.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torsanor.app.R;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.dialog.BottomDialog;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The share sheet: a grid of share targets (QQ, QQ空间, 微信好友, 朋友圈, 新浪微博, 复制链接, and 收藏
 * when the host gives a ShareMenuBase) over a cancel footer. Each share goes through ShareUtils with
 * the ShareModel set before; the shareTo* methods share at once without showing the sheet.
 */
public class SocialShareDialog implements BaseRecyclerAdapter.OnItemClickListener {

    private static final int COLUMNS = 4;

    private final BaseFragment host;
    private ShareModel shareModel;
    private ShareMenuBase shareMenu;
    private DialogPlus dialog;
    private ShareListAdapter adapter;

    public SocialShareDialog(BaseFragment host) {
        this.host = host;
    }

    public void setShareModel(ShareModel shareModel) {
        this.shareModel = shareModel;
    }

    public void setShareMenu(ShareMenuBase shareMenu) {
        this.shareMenu = shareMenu;
    }

    public void show() {
        Context context = host.getActivity();
        // The labels are both the text shown and the keys that onItemClick switches on, so
        // renaming one here needs the same change there.
        List<String> items = new ArrayList<>(Arrays.asList("QQ", "QQ空间", "微信好友", "朋友圈", "新浪微博", "复制链接"));
        if (shareMenu != null) {
            // With the 收藏 entry there are seven items: four on the first grid row and three on the
            // second.
            items.add("收藏");
        }
        dialog = new BottomDialog.Builder(context)
                .setFooterLayout(R.layout.dialog_bottom_footer)
                .setContentLayout(R.layout.dialog_content_share)
                .build()
                .getDialog();
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.list);
        list.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        adapter = new ShareListAdapter(items);
        adapter.setShareModel(shareModel);
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
        // shown in place of the menu that opened it (still closing)
        BaseDialog.show(dialog);
    }

    public void dismiss() {
        // Before the first show there is no dialog, and this does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        String item = adapter.getItem(position);
        // The sheet closes before the action runs, so a chooser or toast from the action appears
        // without the sheet over it.
        dismiss();
        switch (item) {
            case "QQ":
                shareToQq();
                break;
            case "QQ空间":
                shareToQk();
                break;
            case "微信好友":
                shareToWechat();
                break;
            case "朋友圈":
                shareToMoments();
                break;
            case "新浪微博":
                shareToWeibo();
                break;
            case "复制链接":
                copyLink();
                break;
            case "收藏":
                // shareMenu is non-null here, because show adds 收藏 only when a menu is set.
                shareMenu.onFavoriteClick();
                break;
        }
    }

    public void shareToWechat() {
        ShareUtils.shareToWechat(host.getActivity(), shareModel);
    }

    public void shareToMoments() {
        ShareUtils.shareToWechatMoments(host.getActivity(), shareModel);
    }

    public void shareToWeibo() {
        ShareUtils.shareToSinaWeibo(host.getActivity(), shareModel);
    }

    public void shareToQq() {
        ShareUtils.shareToQQ(host.getActivity(), shareModel);
    }

    public void shareToQk() {
        ShareUtils.shareToQZone(host.getActivity(), shareModel);
    }

    /**
     * Sends the title and the link as a text message through the app the user picks.
     */
    public void shareToMessage() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text is the title, a space and the link: a title T with link L sends "T L".
        intent.putExtra(Intent.EXTRA_TEXT, shareModel.getWeChatTitle() + " " + shareModel.getShareUrl());
        host.startActivity(Intent.createChooser(intent, "发送给"));
    }

    private void copyLink() {
        // Copies only the link, labeled url, to the clipboard and confirms with a toast.
        ClipboardManager clipboard = (ClipboardManager) host.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("url", shareModel.getShareUrl()));
        Toaster.showMessage("链接已复制");
    }
}
