/*
 * Routes a request by its cmd header to every handler registered for that command in a static
 * table shared by all instances, running each handler as its own executor task with the payload as
 * text. Each result a handler returns becomes an OK response carrying that text, while an
 * unregistered command gets an immediate BAD_REQUEST.
 */
package com.selrovel.protocol.dispatch;

import com.selrovel.protocol.android.RequestHandler;
import com.selrovel.protocol.callback.ResultCallback;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request2;
import com.selrovel.protocol.core.Response2;
import com.selrovel.protocol.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes CMD requests to the command handlers registered for them.
 *
 */
public class CommandRouter implements RequestHandler<Request2, Response2> {

    private static Map<String, List<CommandHandler>> routes = new HashMap<String, List<CommandHandler>>();
    TaskExecutor executor;

    public static void register(String cmd, CommandHandler cmdHandler) {
        List<CommandHandler> handlers = routes.get(cmd);
        if (handlers == null) {
            handlers = new ArrayList<CommandHandler>();
            routes.put(cmd, handlers);
        }
        // Registering the same handler twice for a command keeps both entries, so it runs twice
        // per request.
        handlers.add(cmdHandler);
    }

    public CommandRouter(TaskExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void handle(final Request2 request, final ResultCallback<Response2> callback) {
        final String cmd = request.header("cmd");
        // Payload bytes are decoded with the platform default charset; a missing payload becomes
        // an empty body.
        final String content = (request.getPayload() != null) ? new String(request
                .getPayload()) : "";
        final List<CommandHandler> handlers = routes.get(cmd);
        if (handlers == null) {
            callback.accept(Response2.builder(request, Constants.Status.BAD_REQUEST).build());
        } else {
            // One forwarder is shared by all handlers, so with two handlers for a command the
            // callback receives two OK responses, one per result, in whatever order the tasks
            // finish; each result is encoded with the default charset.
            final ResultCallback<String> forwarder = new ResultCallback<String>() {
                @Override
                public void accept(String value) {
                    onResult(value);
                }

                public void onResult(String value) {
                    Response2 resp = Response2.builder(request, Constants.Status.OK).build();
                    resp.setPayload(value.getBytes());
                    callback.accept(resp);
                }
            };
            for (CommandHandler h : handlers) {
                final CommandHandler handler = h;
                final String body = content;
                executor.execute(new TaskExecutor.Task(cmd) {
                    @Override
                    public void run() {
                        handler.handle(body, forwarder);
                    }
                });
            }
        }
    }

    public interface CommandHandler {
        /**
         * handle CMD request
         */
        void handle(String body, ResultCallback<String> callback);
    }
}
