// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package util;
public class AnnotationBuilder{public int tag;public AnnotationBuilder(int i,Object o){}public app.annotation.ProtobufTag build(){return null;}}
