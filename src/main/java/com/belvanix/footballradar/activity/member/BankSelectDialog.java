/*
 * Shows a centered, dimmed dialog listing twelve bank rows and writes the chosen bank's display
 * name into a caller-supplied TextView. The constructor loads the layout, styles the window and
 * wires every row's click to this class. A click maps the row's view id to a name by its position
 * in two parallel arrays, then closes the dialog. Because the dialog cannot be cancelled, choosing
 * a row is the only exit the code provides.
 */
package com.belvanix.footballradar.activity.member;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvanix.footballradar.R;

/**
 * 选择银行dialog
 */
public class BankSelectDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Row view ids, ordered to match the names built in setTextByViewId; index i here must name
     * the same bank as index i there.
     */
    private int[] bank_id = new int[]{R.id.ll_zhaoshang, R.id.ll_gongshang, R.id.ll_jianshe, R.id.ll_nongye,
            R.id.ll_zhongguo, R.id.ll_jiaotong, R.id.ll_zhongxing, R.id.ll_xingye, R.id.ll_minsheng,
            R.id.ll_guangfa, R.id.ll_shenfazhan, R.id.ll_pufa};
    /**
     * The caller's TextView, which receives the chosen bank name on click.
     */
    private TextView tv_bank;

    public BankSelectDialog(Context context, int titleBarHeight,
                            TextView textView) {
        super(context);
        this.getContext().setTheme(android.R.style.Theme_InputMethod);
        // The content view must be set before initWindow and setBtnClick, since setBtnClick looks
        // up the row views with findViewById.
        setContentView(R.layout.dialog_bank_select);
        initWindow();
        tv_bank = textView;
        // With both cancel paths off, back presses and outside touches leave the dialog open until
        // a row is picked.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        setBtnClick();
    }

    /**
     * Routes all twelve rows to onClick, which tells them apart by view id.
     */
    private void setBtnClick() {
        LinearLayout ll_zhaoshang = (LinearLayout) findViewById(R.id.ll_zhaoshang);
        ll_zhaoshang.setOnClickListener(this);
        LinearLayout ll_gongshang = (LinearLayout) findViewById(R.id.ll_gongshang);
        ll_gongshang.setOnClickListener(this);
        LinearLayout ll_jianshe = (LinearLayout) findViewById(R.id.ll_jianshe);
        ll_jianshe.setOnClickListener(this);
        LinearLayout ll_nongyeg = (LinearLayout) findViewById(R.id.ll_nongye);
        ll_nongyeg.setOnClickListener(this);
        LinearLayout ll_zhongguo = (LinearLayout) findViewById(R.id.ll_zhongguo);
        ll_zhongguo.setOnClickListener(this);
        LinearLayout ll_jiaotong = (LinearLayout) findViewById(R.id.ll_jiaotong);
        ll_jiaotong.setOnClickListener(this);
        LinearLayout ll_zhongxing = (LinearLayout) findViewById(R.id.ll_zhongxing);
        ll_zhongxing.setOnClickListener(this);
        LinearLayout ll_xingye = (LinearLayout) findViewById(R.id.ll_xingye);
        ll_xingye.setOnClickListener(this);
        LinearLayout ll_minsheng = (LinearLayout) findViewById(R.id.ll_minsheng);
        ll_minsheng.setOnClickListener(this);
        LinearLayout ll_guangfa = (LinearLayout) findViewById(R.id.ll_guangfa);
        ll_guangfa.setOnClickListener(this);
        LinearLayout ll_shenfazhan = (LinearLayout) findViewById(R.id.ll_shenfazhan);
        ll_shenfazhan.setOnClickListener(this);
        LinearLayout ll_pufa = (LinearLayout) findViewById(R.id.ll_pufa);
        ll_pufa.setOnClickListener(this);
    }

    /**
     * @Description:自定义对话框属性
     */
    private void initWindow() {
        Window window = this.getWindow();
        WindowManager.LayoutParams attributesParams = window.getAttributes();
        // Assignment replaces the existing flag bits with dim-behind alone, rather than adding to
        // them.
        attributesParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        attributesParams.dimAmount = 0.4f;
        window.setGravity(Gravity.CENTER);
        // Full screen width, with height wrapping the bank list.
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        setTextByViewId(v.getId());

    }

    private void setTextByViewId(int id) {
        // Rebuilt from string resources on each click, in the same order as bank_id; for example,
        // ll_jiaotong at index 5 picks xml_bank_jiaotong.
        String[] bank_name = new String[]{getContext().getResources().getString(R.string.xml_bank_zhaoshan),
                getContext().getResources().getString(R.string.xml_bank_gongshan),
                getContext().getResources().getString(R.string.xml_bank_jianshe),
                getContext().getResources().getString(R.string.xml_bank_nongye),
                getContext().getResources().getString(R.string.xml_bank_china),
                getContext().getResources().getString(R.string.xml_bank_jiaotong),
                getContext().getResources().getString(R.string.xml_bank_zhongxing),
                getContext().getResources().getString(R.string.xml_bank_xingye),
                getContext().getResources().getString(R.string.xml_bank_mingsheng),
                getContext().getResources().getString(R.string.xml_bank_guangfa),
                getContext().getResources().getString(R.string.xml_bank_shenfa),
                getContext().getResources().getString(R.string.xml_bank_pufa)};
        // An id absent from bank_id leaves the text unchanged, but the dialog still dismisses
        // below.
        for (int i = 0; i < bank_id.length; i++) {
            if (id == bank_id[i]) {
                tv_bank.setText(bank_name[i]);
            }
        }
        dismiss();
    }

}
