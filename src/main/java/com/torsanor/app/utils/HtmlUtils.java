package com.torsanor.app.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import java.util.Locale;

/**
 * 包含Html转换常用的工具类
 */
public class HtmlUtils {

    /**
     * 根据颜色值生成Html
     *
     * @param text       要填充颜色的文本
     * @param colorColor 具体颜色
     * @return 生成的Html
     */
    public static String colorHtml(String text, int colorColor) {

        // The color goes in as a decimal integer, e.g. 255 gives color='255'. Text goes in as-is,
        // so tags inside it stay markup.
        if (text == null) text = "";

        return String.format(Locale.CHINA,
                "<font color='%d'>%s</font>",
                colorColor, text);
    }

    /**
     * 根据颜色值生成Html
     *
     * @param context Context
     * @param text    要填充颜色的文本
     * @param res     颜色资源Id
     * @return 生成的Html
     */
    public static String colorHtmlRes(Context context, String text, int res) {
        return colorHtml(text, context.getResources().getColor(res));
    }

    /**
     * 根据颜色值生成Spanned
     *
     * @param text       要填充颜色的文本
     * @param colorColor 具体颜色
     * @return 生成的Spanned
     */
    public static Spanned toColoredSpanned(String text, int colorColor) {
        // The result of colorHtml is parsed, so null text gives an empty Spanned.
        return Html.fromHtml(colorHtml(text, colorColor));
    }

    /**
     * 根据颜色值生成Spanned
     *
     * @param context Context
     * @param text    要填充颜色的文本
     * @param res     颜色资源Id
     * @return 生成的Spanned
     */
    public static Spanned toColoredSpannedRes(Context context, String text, int res) {
        return toColoredSpanned(text, context.getResources().getColor(res));
    }

    /**
     * 生成带下划线的html
     *
     * @param text 需要设置下划线的字符串
     * @return 生成的Html
     */
    public static String underlineHtml(String text){

        if (text == null) text = "";

        // Text is not escaped, so markup inside it is kept.
        return String.format("<u>%s</u>", text);
    }

    /**
     * 生成带下划线的Spanned
     *
     * @param text 需要设置下划线的字符串
     * @return 生成的Spanned
     */
    public static Spanned toUnderlinedSpanned(String text){
        return Html.fromHtml(underlineHtml(text));
    }

    /**
     * 设置带删除线的文本
     * @param tv 显示的TextView
     * @param text 文本
     */
    public static void setStrikeText(TextView tv, String text){
        // setFlags replaces the paint's whole flag set, leaving only strike-through set.
        if (text == null) text = "";
        tv.setText(text);
        tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * 拼接后返回Html字符串
     *
     * @param head 头部
     * @param foot 尾部
     * @return 拼接后返回Html字符串
     */
    public static Spanned concatHtml(String head, String foot){

        // Both parts are parsed together as HTML; null becomes empty.
        if (head == null) head = "";
        if (foot == null) foot = "";

        // Tags opened in head may be closed in foot.
        return Html.fromHtml(String.format("%s%s", head, foot));
    }

}
