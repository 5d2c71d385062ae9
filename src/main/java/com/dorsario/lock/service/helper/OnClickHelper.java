/*
 * Turns a tapped link description into navigation. handleLinkClick runs its gates in order: a
 * disable message, the link's own login flag, then an empty link. After that it routes. Links
 * containing "terminus" are parsed, and their query values and message fields are packed into a
 * Bundle and dispatched through LauncherActivity, with follow-up requests for house service and
 * payment links. Other links open a web page or the meeting screen. ClickLink carries these fields
 * through a Parcel, and the two query methods send requests keyed by its messageId.
 */
package com.dorsario.lock.service.helper;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorsario.baselib.format.UriUtils;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.util.HttpSender;
import com.dorsario.lock.util.UrlConfig;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.LoginHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.HomeServiceFragment;
import com.dorsario.lock.service.meeting.MeetingFragment;
import com.dorsario.lock.webkit.WebViewFragment;
import com.dorsario.baselib.analytics.Analytics;
import com.dorsario.baselib.analytics.AnalyticsKeys;

import java.util.Set;

import rx.Observable;
import rx.functions.Action1;

/**
 * 点击链接跳转帮助类
 */

public class OnClickHelper {

    public static void handleLinkClick(BaseFragment fragment, ClickLink link) {

        // A non-empty disableText blocks the link entirely: only the text is shown, and this check
        // comes even before the login check.
        if (!TextUtils.isEmpty(link.disableText)) {
            TipUtils.show(link.disableText, fragment.getContext());
            return;
        }

        if (link.needLogin && !LoginHelper.isLoggedIn(fragment.getContext())) {
            LoginFragment.show(fragment.getContext());
            return;
        }

        if (TextUtils.isEmpty(link.link)) return;

        // This is a substring test, so any link containing "terminus" anywhere takes this branch,
        // an http URL included; only a scheme of exactly "terminus" is rewritten below.
        if (link.link.contains("terminus")) {
            // Percent-encoding each '+' first means decoding a query value yields a literal plus.
            Uri linkUri = Uri.parse(link.link.replace("+", "%2B"));
            Bundle args = new Bundle();
            // Opaque URIs have no query to read, so the Bundle then holds only the entries added
            // below.
            if (linkUri.isHierarchical()) {
                Set<String> names = linkUri.getQueryParameterNames();
                for (String name : names) {
                    args.putString(name, linkUri.getQueryParameter(name));
                }
            }
            // The login state is read once here and reused after dispatch for the house service
            // check.
            boolean isLoggedIn = LoginHelper.isLoggedIn(fragment.getContext());
            // A second login gate comes from the link's own query: needlogin=1 requires login, and
            // a missing value defaults to "0".
            boolean needLogin = TextUtils.equals(args.getString("needlogin", "0"), "1");
            if (needLogin && !isLoggedIn) {
                LoginFragment.show(fragment.getContext());
                return;
            }
            args.putBoolean("custom_scheme", true);
            if ("terminus".equals(linkUri.getScheme())) {
                String host = linkUri.getHost();
                String query = linkUri.getQuery();
                linkUri = UriUtils.from(Uri.parse(UrlConfig.getUrl(host))).addQueryString(query).build();
            }
            if (!TextUtils.isEmpty(link.messageId))
                args.putString("MessageId", link.messageId);
            // -1 marks an unset messageType, so that value is left out of the Bundle.
            if (link.messageType != -1)
                args.putInt("MessageType", link.messageType);
            if (!TextUtils.isEmpty(link.messageData))
                args.putString("MessageData", link.messageData);
            LauncherActivity.dispatchUri(linkUri, args, fragment.getActivity().getIntent(),
                    fragment.getActivity());
            // These follow-ups run after the dispatch has happened; for a house service link
            // without login, the login screen is shown in addition.
            if (link.link.contains("/house_service")) {
                if (isLoggedIn) {
                    HttpSender.send(fragment, HttpSender.HOUSE_SERVICE);
                    Analytics.onEvent(fragment.getContext(),
                            AnalyticsKeys.EVENT_SERVICE, AnalyticsKeys.LABEL_HOUSE_SERVICE);
                } else
                    LoginFragment.show(fragment.getContext());

            }
            if (link.link.contains("/living_payment_search")) {
                // The type is sent as its decimal string; a successful reply refreshes the screen
                // only when the caller is the home service fragment.
                fragment.sendRequest(ApiClient.getInstance().getPaymentService().readMessage(link.messageId, link.messageType + ""), new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (fragment instanceof HomeServiceFragment) {
                            ((HomeServiceFragment) fragment).refresh();
                        }
                    }
                }, ErrorHandler.create(fragment));

            }
        } else {
            // Other links open in a web view when they contain "http", otherwise the meeting
            // screen when they contain "meeting"; anything else does nothing.
            if (link.link.contains("http")) {
                WebViewFragment.show(link.link, fragment.getContext());
            } else if (link.link.contains("meeting")) {
                MeetingFragment.show(fragment.getContext());
            }
        }
    }

    public static void queryLinkStatus(BaseFragment fragment, ClickLink link, Action1<String> success,
                                       Action1<Throwable> error) {
        fragment.sendRequest(ApiClient.getInstance().getMessageService().queryStatus(link.messageId), success, error);
    }

    public static void queryLinkDetail(BaseFragment fragment, ClickLink link, Action1<String> success,
                                       Action1<Throwable> error) {
        fragment.sendRequest(ApiClient.getInstance().getMessageService().queryDetail(link.messageId), success, error);
    }

    /**
     * Link data handed between screens; messageType defaults to -1, meaning no type.
     */
    public static class ClickLink implements Parcelable {
        public String link;
        public boolean needLogin;
        public String disableText;

        public String messageId;
        public int messageType = -1;
        public String messageData;

        public ClickLink() {
        }

        /**
         * Fields must be read in exactly the order writeToParcel writes them; needLogin travels as
         * one byte, where nonzero means true.
         */
        protected ClickLink(Parcel in) {
            link = in.readString();
            needLogin = in.readByte() != 0;
            disableText = in.readString();
            messageId = in.readString();
            messageType = in.readInt();
            messageData = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(link);
            dest.writeByte((byte) (needLogin ? 1 : 0));
            dest.writeString(disableText);
            dest.writeString(messageId);
            dest.writeInt(messageType);
            dest.writeString(messageData);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ClickLink> CREATOR = new Creator<ClickLink>() {
            @Override
            public ClickLink createFromParcel(Parcel in) {
                return new ClickLink(in);
            }

            @Override
            public ClickLink[] newArray(int size) {
                return new ClickLink[size];
            }
        };
    }

}
