// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package k2;
public interface FlusherRegistry{void attach(SyncFlusher f);void detach(SyncFlusher f);}
