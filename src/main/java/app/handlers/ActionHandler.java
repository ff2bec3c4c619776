/*
 * Abstract handler that receives either a web view message request or plain text.
 */
package app.handlers;

import webkit.WebViewMessageHandler;

public abstract class ActionHandler {
    public abstract void handleRequest(WebViewMessageHandler request);
    public abstract void handleText(String text);
}
