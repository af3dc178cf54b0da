// Stands in for an obfuscated library type named by the decompiled fragments; nothing in it runs for any job.
package app.annotation;
class NonuplePayload{}
