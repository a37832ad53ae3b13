package com.ds.bettero.ui.helpers

import com.bumptech.glide.load.model.GlideUrl

/**
 * Caches an image under its URL without the Expires and Signature parameters, so each new
 * signature of the same image hits the same cache entry.
 */
class GlideCacheHelper(url: String) : GlideUrl(url) {
    override fun getCacheKey(): String =
        toStringUrl().replace(Regex("[?&](Expires|Signature)=[^&]*"), "")
}
