/*
 * Gives one shared encoder for AnnotatedValueI. When the class is initialized, it builds tag
 * annotations 1 to 5 in order with util.AnnotationBuilder and registers tag 5 with an empty
 * property map through EncoderRegistry. encode casts its untyped arguments to the value type and
 * the context type.
 */
package app.annotation;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

// Encoder for AnnotatedValueI; its static setup builds the field properties for tags 1 to 5.
public final class AnnotatedValueIEncoder implements ObjectEncoder {
  /**
   * Static initializers run in textual order, so this singleton exists before any tag is built or
   * registered.
   */
  public static final AnnotatedValueIEncoder INSTANCE = new AnnotatedValueIEncoder();

  static {
    // Every builder here is constructed with 4 and null. Only the tag number differs, and it is
    // written to the field just before build().
    util.AnnotationBuilder builder1 = new util.AnnotationBuilder(4, null);
    builder1.tag = 1;
    ProtobufTag tag1 = builder1.build();
    Collections.unmodifiableMap(new HashMap<>(Collections.<Class<?>, Annotation>singletonMap(tag1.annotationType(), tag1)));
    util.AnnotationBuilder builder2 = new util.AnnotationBuilder(4, null);
    builder2.tag = 2;
    ProtobufTag tag2 = builder2.build();
    Collections.unmodifiableMap(new HashMap<>(Collections.<Class<?>, Annotation>singletonMap(tag2.annotationType(), tag2)));
    util.AnnotationBuilder builder3 = new util.AnnotationBuilder(4, null);
    builder3.tag = 3;
    ProtobufTag tag3 = builder3.build();
    Collections.unmodifiableMap(new HashMap<>(Collections.<Class<?>, Annotation>singletonMap(tag3.annotationType(), tag3)));
    util.AnnotationBuilder builder4 = new util.AnnotationBuilder(4, null);
    builder4.tag = 4;
    ProtobufTag tag4 = builder4.build();
    Collections.unmodifiableMap(new HashMap<>(Collections.<Class<?>, Annotation>singletonMap(tag4.annotationType(), tag4)));
    // Only the last tag is handed on to the registry.
    util.AnnotationBuilder builder5 = new util.AnnotationBuilder(4, null);
    builder5.tag = 5;
    ProtobufTag tag5 = builder5.build();
    HashMap<Class<?>, Annotation> properties5 = new HashMap<>();
    // Both argument pairs are tag5 and one map instance, so a change through one map reference is
    // seen through the other.
    EncoderRegistry.registerEncoder(tag5, properties5, tag5, properties5);
  }

  @Override
  public final void encode(Object obj, Object contextObj) {
    // A value of another type fails here with a ClassCastException.
    AnnotatedValueI annotatedValue = (AnnotatedValueI) obj;
    ObjectEncoderContext ctx = (ObjectEncoderContext) contextObj;
    throw null;
  }
}
