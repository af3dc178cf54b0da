// Stands in for Play Asset Delivery's AssetPackState (not served on Maven Central), named by the decompiled fragments; nothing in it runs for any job.
package com.google.android.play.core.assetpacks;
public abstract class AssetPackState {}
