// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package v0;
public class d_2{public android.os.LocaleList a;public java.util.Locale a(int i){return null;}}
