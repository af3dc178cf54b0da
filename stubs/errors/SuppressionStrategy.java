// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package errors;
public abstract class SuppressionStrategy{public SuppressionStrategy(int i){}public abstract void addSuppressed(Throwable t,Throwable s);}
