// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package o7;
public interface s_2<E> extends java.util.List<E>{a_2<Object> d=null;static <E> s_2<E> v(E e){return null;}static <E> s_2<E> s(java.util.Collection<E> c){return null;}}
