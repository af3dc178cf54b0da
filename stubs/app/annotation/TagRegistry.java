// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package app.annotation;
final class TagRegistry{static void register(Object a,Object b,Object c,Object d){}}
