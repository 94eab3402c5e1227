/*
 * Turns social post data into clickable text and a sized image grid. linkifyAll and linkifyUrls
 * attach LinkSpan click targets for web addresses, topic titles and @mentions. Taps go to the
 * in-app browser, used-car details, topic details or a user page, and SpanUtils.addLinks calls a
 * LinkSpan.Factory for every match to build each target. bindAuthorLine joins the author, an
 * optional reply target and the content into one spannable. bindImageGrid sizes a GridView by
 * image count and hands the cell size and the list to an ImageGridAdapter, in that order.
 */
package com.torsanor.app.ui.my.mainpage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.torsanor.app.R;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.ImageURL;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.SocialModelSummary;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.ui.PrefKeys;
import com.torsanor.app.ui.activities.UsedCarFragment;
import com.torsanor.app.ui.browse.WebBrowseFragment;
import com.torsanor.app.ui.community.topic.detail.TopicDetailFragment;
import com.torsanor.app.utils.link.TopicLink;
import com.torsanor.app.utils.link.TopicLinkParser;
import com.obvezo.CacheStore;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.span.LinkSpan;
import com.obvezo.utils.text.SpanUtils;

import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SocialContentHelper {

    /**
     * Matches addresses with an http, https or ftp scheme. The host is either a name ending in a
     * two to four letter label or four dot-separated groups of up to three digits, followed by an
     * optional port and path.
     */
    public static final Pattern URL_PATTERN = Pattern.compile("((http[s]{0,1}|ftp)://(([a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4}))|((\\d{0,3}\\.){3}\\d{0,3}))(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)");
    /**
     * Matches scheme-less addresses starting with www; the dot after www is unescaped, so it
     * matches any character.
     */
    public static final Pattern WWW_PATTERN = Pattern.compile("(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)");

    public static void linkifyAll(final Activity activity, Spannable spannable, TopicLinkParser parser) {
        SpanUtils.addLinks(spannable, WWW_PATTERN, null, new LinkSpan.Factory() {
            @Override
            public LinkSpan create(final String url) {
                return new LinkSpan(url, -11048043, -7945540, 0, false) {
                    @Override
                    public void onClick(View widget) {
                        if (getUrl() != null) {
                            Uri uri = Uri.parse("http://"+getUrl());
                            if (uri.getScheme() != null && (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https"))) {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", uri.toString());
                                ActivityNavigator.startActivityWithArgs(activity, WebBrowseFragment.class, bundle);
                            } else {
                                super.onClick(widget);
                            }
                        }
                    }

                };
            }
        });

        SpanUtils.addLinks(spannable, URL_PATTERN, null, new LinkSpan.Factory() {
            @Override
            public LinkSpan create(final String url) {
                LinkSpan span = new LinkSpan(url,
                        -11048043, -7945540, 0,false) {
                    @Override
                    public void onClick(View widget) {
                        if (getUrl() != null) {
                            Uri uri = Uri.parse(getUrl());
                            // Only http and https open the in-app browser; an ftp match falls back
                            // to the default LinkSpan click.
                            if (uri.getScheme() != null && (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https"))) {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", url);
                                ActivityNavigator.startActivityWithArgs(activity, WebBrowseFragment.class, bundle);
                            } else {
                                super.onClick(widget);
                            }
                        }
                    }

                };
                // Returning true marks the long press as handled.
                span.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
                return span;
            }
        });

        // Each topic title is matched literally after escaping. If a title's unescaped characters
        // still form an invalid pattern, PatternSyntaxException is caught and only that topic is
        // left unlinked while the loop goes on.
        if (parser.getTopicLinks().size() > 0) {
            for (TopicLink link : parser.getTopicLinks()) {
                try {
                    SpanUtils.addLinks(spannable, Pattern.compile(escapeRegex(link.title)), "#", new TopicLinkFactory(activity, link));
                } catch (PatternSyntaxException ignored) {

                }
            }
        }
        if (parser.getUserLinks().size() > 0) {
            for (TopicLink link : parser.getUserLinks()) {
                try {
                    // A mention is matched as the @ sign followed by the escaped name.
                    SpanUtils.addLinks(spannable, Pattern.compile("@" + escapeRegex(link.name)), "@", new MentionLinkFactory(activity, link));
                } catch (PatternSyntaxException ignored) {

                }
            }
        }
    }

    /**
     * Backslash-escapes only . ^ * + ? and $, so a.b? becomes a\.b\?; brackets, parentheses,
     * braces and | pass through unchanged and keep their regex meaning.
     */
    private static String escapeRegex(String s) {
        return s.replace(".", "\\.")
                .replace("^", "\\^")
                .replace("*", "\\*")
                .replace("+", "\\+")
                .replace("?", "\\?")
                .replace("$", "\\$");
    }

    /**
     * Hides the grid for a null or empty list. Otherwise it sizes the grid from the screen width
     * and image count and gives its adapter the cell size and images. The fragment must be
     * attached, because getActivity supplies the context.
     */
    public static void bindImageGrid(Fragment fragment, GridView gridView, List<ImageURL> imageUrls, boolean hasAvatar) {
        Context context = fragment.getActivity().getApplicationContext();
        if (imageUrls == null || imageUrls.size() == 0) {
            gridView.setVisibility(View.GONE);
            return;
        }
        gridView.setVisibility(View.VISIBLE);

        int count = imageUrls.size();

        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        Resources resources = context.getResources();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // With an avatar the left margin is a fixed 45dp instead of the large spacing.
        int leftMargin = resources.getDimensionPixelSize(R.dimen.space_large);
        if (hasAvatar) {
            leftMargin = FileUtils.dpToPx(context, 45f);
        }
        int itemInterval = resources.getDimensionPixelSize(R.dimen.space_mini);
        // Three cells fit across the width left after a margin and a gap on each side: a 1080 px
        // display with a 135 px margin and 6 px gap gives (1080 - 282) / 3 = 266 px.
        int itemWidth = (display.getWidth() - (leftMargin + itemInterval) * 2) / 3;
        switch (count) {
            // A lone image uses the same fit as ImageGridAdapter.computeDisplaySize. It is bounded
            // by 200dp each way, scaled down only when too large, and lifted to at least 240 by
            // 180 pixels.
            case 1:
                gridView.setNumColumns(1);
                int maxWidth = FileUtils.dpToPx(context, 200f);
                int maxHeight = FileUtils.dpToPx(context, 200f);
                int width = imageUrls.get(0).getWidth();
                int height = imageUrls.get(0).getHeight();
                int imageThumbWidth = width == 0 ? maxWidth : width;
                int imageThumbHeight = height == 0 ? maxHeight : height;
                if (width > maxWidth || height > maxHeight) {
                    double imageRatio = width / (double) height;
                    double desimageRatio = maxWidth / (double) maxHeight;
                    if (imageRatio > desimageRatio) {
                        imageThumbWidth = maxWidth;
                        imageThumbHeight = (int) (maxWidth / imageRatio);
                    } else {
                        imageThumbWidth = (int) (maxHeight * imageRatio);
                        imageThumbHeight = maxHeight;
                    }
                }
                if (imageThumbWidth < 240) {
                    imageThumbWidth = 240;
                }
                if (imageThumbHeight < 180) {
                    imageThumbHeight = 180;
                }
                layoutParams.width = imageThumbWidth;
                layoutParams.height = imageThumbHeight;
                // the adapter receives the single image's final width as item size
                itemWidth = imageThumbWidth;
                break;
            // Two images sit in one row of two cells with a single gap between them.
            case 2:
                layoutParams.width = 2 * itemWidth + itemInterval;
                layoutParams.height = itemWidth;
                gridView.setNumColumns(2);
                break;
            // Four images use three columns, filling one row and part of a second, so the grid is
            // three cells wide and two tall.
            case 4:
                layoutParams.width = 3 * itemWidth + 2 * itemInterval;
                layoutParams.height = 2 * itemWidth + itemInterval;
                gridView.setNumColumns(3);
                break;
            default:
                gridView.setNumColumns(3);
                // Three images fill one row, five or six fill two, and seven or more are given
                // three rows.
                if (count == 3) {
                    layoutParams.height = itemWidth;
                } else if (count > 4 && count <= 6) {
                    layoutParams.height = 2 * itemWidth + itemInterval;
                } else {
                    layoutParams.height = 3 * itemWidth + 2 * itemInterval;
                }
                layoutParams.width = 3 * itemWidth + 2 * itemInterval;
                break;
        }
        gridView.setLayoutParams(layoutParams);
        // An adapter is created only on the first bind; later binds reuse the existing one, which
        // must be an ImageGridAdapter for the casts below. The cell size is set before the list
        // because setImageUrls triggers the redraw that reads it.
        if (gridView.getAdapter() == null) {
            gridView.setAdapter(new ImageGridAdapter(context, fragment));
        }
        ((ImageGridAdapter) gridView.getAdapter()).setItemSize(itemWidth);
        ((ImageGridAdapter) gridView.getAdapter()).setImageUrls(imageUrls);
        gridView.requestLayout();
    }

    /**
     * Builds author, optional reply target, a colon and the content as one spannable and sets it
     * on the text view. Nothing changes when the post has no author. The author's nickname and id
     * must be non-null, since their length and equals are used.
     */
    public static void bindAuthorLine(final Activity activity, SocialModel feed, TextView textView) {
        final AccountUser author = feed.getAuthor();
        if (author != null) {
            String userName = author.getNickname();
            final String userId = author.getId();
            SpannableStringBuilder title = new SpannableStringBuilder();
            title.append(userName);
            // The span covers exactly the author nickname, from 0 to its length, and opens that
            // user's page.
            SpanUtils.setSpan(title, 0, userName.length(), new LinkSpan() {
                @Override
                public void onClick(View widget) {
                    UserPageFragment.open(activity, author);
                }
            });

            final SocialModelSummary rawComment = feed.getRawComment();
            // A raw comment without an author (a deleted account) names no reply target.
            if (rawComment != null && rawComment.author != null) {
                String commentUserName = rawComment.author.getNickname();
                // a reply to someone else's comment names that comment's author
                if (!userId.equals(rawComment.author.getId())) {
                    title.append(" 回复 ");
                    title.append(commentUserName);
                    // The span starts after the author name and the four-character separator, so
                    // for a three-letter name it covers index 7 to the end, the replied-to
                    // nickname.
                    SpanUtils.setSpan(title, (userName + " 回复 ").length(), title.length(), new LinkSpan() {
                        @Override
                        public void onClick(View widget) {
                            UserPageFragment.open(activity, rawComment.author);
                        }
                    });
                }
            }

            title.append(" : ");
            // The content gets its links and emoji images, sized to the text view's font, before
            // it is appended after the header.
            SpannableStringBuilder content = new SpannableStringBuilder(feed.content);
            AppUtil.linkifyText(activity, content);
            com.rockerhieu.emojicon.EmojiconHandler.addEmojis(activity, content, (int) textView.getTextSize(), (int) textView.getTextSize());
            title.append(content);
            textView.setText(title);
            // LinkMovementMethod routes taps in the text view to the LinkSpans; without it the
            // spans are drawn but do not react to clicks.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Links full URLs found by SpanUtils' own pattern, colored from the given color resource, and
     * routes each tap by the text of the URL.
     */
    public static void linkifyUrls(final Activity activity, Spannable spannable, final int linkTextColorId) {
        SpanUtils.addLinks(spannable, SpanUtils.URL_PATTERN, "http://", new LinkSpan.Factory() {
            @Override
            public LinkSpan create(final String url) {
                return new LinkSpan(url, activity.getResources().getColor(linkTextColorId)
                        , activity.getResources().getColor(R.color.linked), 0, false) {
                    @Override
                    public void onClick(View widget) {
                        Bundle bundle = new Bundle();
                        Uri uri = Uri.parse(url);
                        // Branches are tried in order by substring of the raw URL, so a URL
                        // holding more than one marker takes the first that matches.
                        if (url.contains("special/id/")) {
                            int begin = url.lastIndexOf("/");
                            String id = url.substring(begin+1);
                        } else if (url.contains("/usedcars/detail")) {
                            String id = uri.getQueryParameter("id");
                            UsedCarFragment.start(activity, id, url);
                        } else if (url.contains("/html/rewardCoupon")) {
                            bundle.putString("url", url);
                            ActivityNavigator.startActivityWithArgs(activity, WebBrowseFragment.class, bundle);
                        } else {
                            bundle.putString("url", url);
                            ActivityNavigator.startActivityWithArgs(activity, WebBrowseFragment.class, bundle);
                        }
                    }
                };
            }
        });
    }

    static class MentionLinkFactory implements LinkSpan.Factory {
        private Activity activity;
        private TopicLink link;

        public MentionLinkFactory(Activity activity, TopicLink link) {
            this.activity = activity;
            this.link = link;
        }

        @Override
        public LinkSpan create(String url) {
            LinkSpan span = new LinkSpan(url,
                    -11048043, -7945540, 0,false) {
                @Override
                public void onClick(View widget) {
                    // After the default LinkSpan click, logs an analytics event and opens the user
                    // page with an AccountUser holding only the link's name and id.
                    super.onClick(widget);
                    Analytics.onEvent(activity, "社区-@用户");
                    AccountUser user = new AccountUser();
                    user.setNickname(link.name);
                    user.setId(link.id);
                    UserPageFragment.open(activity, user);
                }
            };
            span.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            return span;
        }
    }
    
    /**
     * Builds the span for one topic title, bound to that topic's TopicLink.
     */
    static class TopicLinkFactory implements LinkSpan.Factory {
        private Activity activity;
        private TopicLink link;

        public TopicLinkFactory(Activity activity, TopicLink link) {
            this.activity = activity;
            this.link = link;
        }

        @Override
        public LinkSpan create(String url) {
            LinkSpan span = new LinkSpan(url,
                    -11048043, -7945540, 0,false) {
                @Override
                public void onClick(View widget) {
                    super.onClick(widget);
                    Analytics.onEvent(activity, "社区-话题链接");
                    // The car brand id is added only when a brand is cached under
                    // PrefKeys.CAR_BRAND_KEY, while the topic id from the link is always sent.
                    VehicleBrand brand = (VehicleBrand) CacheStore.get(PrefKeys.CAR_BRAND_KEY);
                    Bundle bundle = new Bundle(2);
                    if (brand != null) {
                        bundle.putString("carBrandId", brand.getId());
                    }
                    bundle.putString("topicModelId", link.id);
                    ActivityNavigator.startActivityWithArgs(activity, TopicDetailFragment.class, bundle);
                }
            };
            span.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            return span;
        }
    }
}
