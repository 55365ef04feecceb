package tasks;

import requests.Request;

import handlers.RequestHandler;

/** Hands a request to its handler when run. */
public final class DispatchTask implements Runnable {

    public final int kind;
    public final RequestHandler listener;
    public final Request request;


    public DispatchTask(final RequestHandler dispatcher, final Request request, final int kind) {
        this.kind = kind;
        listener = dispatcher;
        this.request = request;
    }

// API
/** Passes the request to the handler.
 *
 */
    @Override
    public void run() {
        // Both branches call handle(request), so run behaves the same for every kind value.
        switch (kind) {
            case 0: listener.handle(request); break;
            default: listener.handle(request); break;
        }
    }

}
