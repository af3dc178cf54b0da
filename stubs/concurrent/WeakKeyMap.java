// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package concurrent;
public class WeakKeyMap{public WeakKeyMap(int i){}public java.util.List getOrCreate(Throwable t,boolean c){return null;}}
