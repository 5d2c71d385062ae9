/*
 * Sends each request to handlers chosen by its command: first the one registered under that exact
 * string, otherwise every handler whose regex matches the whole command. Responses go to the
 * shared listener when the request carries the NOTIFY_LISTENER attribute, else to the request's
 * own callback. dispatch returns false only when nothing matched and fallback is enabled, leaving
 * the request unanswered.
 */
package com.selrovel.protocol.dispatch;

import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.RequestHandler;
import com.selrovel.protocol.android.listener.ResponseListener;
import com.selrovel.protocol.callback.ResultCallback;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request2;
import com.selrovel.protocol.core.Response2;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RequestDispatcher {

    private static Map<Pattern, RequestHandler<Request2, Response2>> patternHandlers =
            new HashMap<Pattern, RequestHandler<Request2, Response2>>();
    private static Map<String, RequestHandler<Request2, Response2>> commandHandlers =
            new HashMap<String, RequestHandler<Request2, Response2>>();
    static ResponseListener listener;

    /**
     * Each regex is kept twice: compiled for matching, and as raw text so a command equal to it is
     * found without scanning patterns. Example: registering "/push/.*" handles the command
     * "/push/.*" directly and "/push/msg" through the pattern.
     */
    public static void registerHandler(String regex, RequestHandler<Request2, Response2> handler) {
        patternHandlers.put(Pattern.compile(regex), handler);
        commandHandlers.put(regex, handler);
    }

    public static void setListener(ResponseListener listener) {
        RequestDispatcher.listener = listener;
    }

    public static boolean dispatch(final Request2 request) {
        String command = request.getCommand();
        boolean dispatched = true;
        final ResultCallback<Response2> callback = new ResultCallback<Response2>() {
            @Override
            public void accept(Response2 value) {
                handleResponse(value);
            }

            public void handleResponse(Response2 resp) {
                if (request.getAttribute(com.selrovel.protocol.attribute.Attributes.NOTIFY_LISTENER, false)) {
                    listener.onResponse(resp);
                } else if (resp.getStatus().code >= 200) {
                    request.getCallback().onResponse(resp);
                }
            }

        };
        RequestHandler<Request2, Response2> handler = commandHandlers.get(command);
        if (handler != null) {
            handler.handle(request, callback);
        } else {
            boolean handled = false;
            // HashMap order is unspecified, so when several patterns match, all their handlers
            // run, in no fixed order.
            for (Pattern p : patternHandlers.keySet()) {
                if (p.matcher(command).matches()) {
                    handled = true;
                    patternHandlers.get(p).handle(request, callback);
                }
            }
            if (!handled && !LWP.fallbackEnabled) {
                callback.accept(Response2.builder(request, Constants.Status.BAD_REQUEST).build());
            }
            dispatched = handled || !LWP.fallbackEnabled;
        }
        return dispatched;
    }

}
