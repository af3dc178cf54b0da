// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package s5;
public abstract class n9_2 implements android.os.Parcelable{public static android.os.Parcelable.Creator<n9_2> CREATOR;}
