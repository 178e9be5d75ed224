/*
 * Marker interface that adds nothing to Animatable; loading drawables implement it.
 */
package com.dravilix.base.utils.qiujuer.ui.loading;

import android.graphics.drawable.Animatable;

public interface LoadingAnimatable extends Animatable{
}
