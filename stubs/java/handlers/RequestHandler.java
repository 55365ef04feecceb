package handlers;

import requests.Request;

/** Stand-in for the handler of the library whose dispatch task tasks.DispatchTask copies (not served). */
public interface RequestHandler {
    void handle(Request request);
}
