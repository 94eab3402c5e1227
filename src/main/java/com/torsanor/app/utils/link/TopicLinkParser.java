/*
 * Turns markup-style links in post text into plain display text and records what each link pointed
 * to. Topics are written as [#name#](scheme) and users as [@name](scheme). replaceLinks swaps each
 * link for its bracketed title, collecting topic links first and then user links from the already
 * rewritten text; the two getters expose what it collected. parseFirstTopic is a static shortcut
 * that returns only the first topic link.
 */
package com.torsanor.app.utils.link;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析话题链接
 *
 */
public class TopicLinkParser {

    private final String mentionPattern = "\\[@.*?\\]\\(.*?\\)";// 匹配@用户的正则表达式
    private String text;           //被修改的文本
    /**
     * Filled by replaceLinks and never cleared, so calling it twice on one parser repeats every
     * entry.
     */
    private List<TopicLink> topicLinks;    //匹配的数据
    private List<TopicLink> userLinks;

    public TopicLinkParser(String text) {
        super();
        this.text = text;
        topicLinks = new ArrayList<>();
        userLinks = new ArrayList<>();
    }

    /**
     * Returns the first topic link in the text, or null when the text is null, empty or has no
     * [#...#](...) match.
     */
    public static TopicLink parseFirstTopic(String text) {
        if (!TextUtils.isEmpty(text)) {
            Pattern mentionMatcher = Pattern.compile("\\[#.*?#\\]\\(.*?\\)", Pattern.CASE_INSENSITIVE);
            Matcher matcher = mentionMatcher.matcher(text);
            StringBuffer buffer = new StringBuffer();
            List<TopicLink> topicLinks = null;
            while (matcher.find()) {
                if (topicLinks == null) {
                    topicLinks = new ArrayList<>();
                }
                String mentionStr = text.substring(matcher.start(), matcher.end());   //得到匹配的文字
                // The title runs from the first '[' to the first ']' of the match, hashes
                // included. Example: "[#Cars#](s)" gives title "#Cars#", and the name below drops
                // the first and last characters to give "Cars".
                String title = mentionStr.substring(mentionStr.indexOf("[") + 1, mentionStr.indexOf("]"));
                matcher.appendReplacement(buffer, Matcher.quoteReplacement(title));
                String scheme = mentionStr.substring(mentionStr.indexOf("(") + 1, mentionStr.indexOf(")"));
                Uri scheUri = Uri.parse(scheme);
                TopicLink link = new TopicLink();
                link.name = title.substring(1, title.length() - 1);
                link.title = title;
                link.scheme = scheme;
                // The topic ID is the scheme's tid query parameter, so it is null when the scheme
                // has none.
                link.id = scheUri.getQueryParameter("tid");
                // Every branch assigns 21, so the path does not change the type.
                switch (scheUri.getEncodedPath()) {
                    case "/topic":
                        link.type = 21;
                        break;
                    case "/topicDetial":
                        link.type = 21;
                        break;
                    default:
                        link.type = 21;
                        break;
                }
                topicLinks.add(link);

            }
            if (topicLinks != null && topicLinks.size() > 0) {
                return topicLinks.get(0);
            }
        }

        return null;
    }

    //替换链接和话题
    public String replaceLinks() {
        // Null or empty text yields "" and leaves both link lists as they were.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        Pattern mentionMatcher = Pattern.compile("\\[#.*?#\\]\\(.*?\\)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = mentionMatcher.matcher(text);
        StringBuffer buffer = new StringBuffer();
        // Process the topics mentioned
        while (matcher.find()) {
            String mentionStr = text.substring(matcher.start(), matcher.end());   //得到匹配的文字
            String title = mentionStr.substring(mentionStr.indexOf("[") + 1, mentionStr.indexOf("]"));
            // The title is quoted so that '$' and '\' in it are kept as literal text.
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(title));
            // The scheme runs from the first '(' to the first ')' of the match and is parsed as a
            // URI for its path and query.
            String scheme = mentionStr.substring(mentionStr.indexOf("(") + 1, mentionStr.indexOf(")"));
            Uri scheUri = Uri.parse(scheme);
            TopicLink link = new TopicLink();
            link.name = title.substring(1, title.length() - 1);
            link.title = title;
            link.scheme = scheme;
            link.id = scheUri.getQueryParameter("tid");
            switch (scheUri.getEncodedPath()) {
                case "/topic":
                    link.type = 21;
                    break;
                case "/topicDetial":
                    link.type = 21;
                    break;
                default:
                    link.type = 21;
                    break;
            }
            topicLinks.add(link);
        }
        // appendTail copies the text after the last match; without it the end of the post would be
        // lost.
        matcher.appendTail(buffer);
        String topicReplaced = buffer.toString();

        // Process the users mentioned
        mentionMatcher = Pattern.compile("\\[@.*?\\]\\(.*?\\)", Pattern.CASE_INSENSITIVE);
        matcher = mentionMatcher.matcher(topicReplaced);
        buffer = new StringBuffer();
        while (matcher.find()) {
            String mentionStr = topicReplaced.substring(matcher.start(), matcher.end());   //得到匹配的文字
            String title = mentionStr.substring(mentionStr.indexOf("[") + 1, mentionStr.indexOf("]"));
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(title));
            String scheme = mentionStr.substring(mentionStr.indexOf("(") + 1, mentionStr.indexOf(")"));
            Uri scheUri = Uri.parse(scheme);
            TopicLink link = new TopicLink();
            // Only the leading '@' is dropped: "[@abc](s)" gives title "@abc" and name "abc", and
            // the ID is the scheme's uid parameter.
            link.name = title.substring(1, title.length());
            link.title = title;
            link.scheme = scheme;
            link.id = scheUri.getQueryParameter("uid");
            switch (scheUri.getEncodedPath()) {
                case "/pf":
                    link.type = 1;
                    break;
                default:
                    link.type = 1;
                    break;
            }
            userLinks.add(link);

        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * Both lists hold results of replaceLinks and stay empty until it runs.
     */
    public List<TopicLink> getTopicLinks() {
        return topicLinks;
    }

    public List<TopicLink> getUserLinks() {
        return userLinks;
    }
}
