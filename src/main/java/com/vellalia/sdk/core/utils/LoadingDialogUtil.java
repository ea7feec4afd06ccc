/*
 * Builds full-width, centered loading dialogs whose layouts, ids, drawables and styles are found
 * by name at runtime through ResourceUtil. createTextLoadingDialog fills in a message and shows
 * the dialog at once. createLoadingDialog only builds one. showDialog and closeDialog then toggle
 * a dialog, each checking for null and current visibility, so repeated calls do nothing. Both
 * dialogs can be cancelled with Back but not by touching outside them.
 */
package com.vellalia.sdk.core.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingDialogUtil {

    /**
     * 得到自定义的progressDialog
     *
     * @param context 上下文
     * @param msg     消息内容
     * @return 进度条
     */
    public static Dialog createTextLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so layout params come from the setContentView call below.
        View v = inflater.inflate(ResourceUtil.getLayoutId(context,"dialog_loading"), null);// 得到加载view
        LinearLayout layout = v.findViewById(ResourceUtil.getId(context, "ll_loading"));// 加载布局
        layout.setBackgroundResource(ResourceUtil.getDrawableId(context,"loading_bg"));
        // Only this inner view becomes the dialog content, not the root v. The ll_loading
        // background and the message therefore show only if those views sit inside it.
        LinearLayout linearLayout = v.findViewById(ResourceUtil.getId(context, "dialog_loading_view"));// 加载视图
        TextView tipTextView = v.findViewById(ResourceUtil.getId(context, "tipTextView"));
        tipTextView.setText(msg);// 设置加载信息
        // 创建自定义样式dialog
        Dialog loadingDialog = new Dialog(context, ResourceUtil.getStyleId(context,"MyDialogStyle"));
        loadingDialog.setCancelable(true);// 可以用“返回键”取消
        loadingDialog.setCanceledOnTouchOutside(false);
        // setContentView attaches linearLayout to the dialog. FILL_PARENT is the older name for
        // MATCH_PARENT.
        loadingDialog.setContentView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // These window attributes override the style's size: full screen width, with height
        // wrapping the content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(ResourceUtil.getStyleId(context,"PopWindowAnimStyle"));
        // Already shown here, so a later showDialog call on the result does nothing, because
        // isShowing is true.
        loadingDialog.show();
        return loadingDialog;

    }
    /**
     * 创建Dialog
     *
     * @param context
     * @return 自定义Dialog
     */
    public static Dialog createLoadingDialog(Context context) {
        // 获取LayoutInflater对象
        LayoutInflater inflater = LayoutInflater.from(context);
        // 通过LayoutInflater对象加载dialog布局文件，得到View对象
        View v = inflater.inflate(ResourceUtil.getLayoutId(context,"leyo_core_dialog_loading_layout"), null);

        LinearLayout layout = v.findViewById(ResourceUtil.getId(context,"dialog_loading_view"));
        LinearLayout lLayout_bg = v.findViewById(ResourceUtil.getId(context,"ll_loading"));

        // 创建自定义样式Dialog
        Dialog loadingDialog = new Dialog(context,ResourceUtil.getStyleId(context,"MyDialogStyle"));
        // 可用返回键取消，点击Dialog外部不消失
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        // 自定义Dialog的布局
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        // 获取窗口
        Window window = loadingDialog.getWindow();
        // 获取窗口属性
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置窗口的宽度和高度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置此布局为居中
        window.setGravity(Gravity.CENTER);
        // 设置窗口属性
        window.setAttributes(lp);

        // Returned without being shown; pass it to showDialog to display it.
        return loadingDialog;

    }

    /**
     * 显示进度
     * @param loadingDialog
     */
    public static void showDialog(Dialog loadingDialog){
        // A null dialog is ignored, and a dialog already on screen is not shown again.
        if (loadingDialog != null) {
            if(!loadingDialog.isShowing()){
                loadingDialog.show();
            }
        }
    }
    /**
     * 关闭进度
     * @param loadingDialog
     */
    public static void closeDialog(Dialog loadingDialog){
        if (loadingDialog != null) {
            // Dismisses only a dialog that is showing, so a second call or a null argument does
            // nothing.
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }
    }
}
