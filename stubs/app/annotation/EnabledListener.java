// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package app.annotation;
class EnabledListener implements Listener{EnabledListener(android.content.Context c){}public void handle(requests.Request r){}}
