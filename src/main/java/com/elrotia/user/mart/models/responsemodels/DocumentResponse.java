package com.elrotia.user.mart.models.responsemodels;

import androidx.annotation.Keep;

/**
 * Answer of the document upload.
 */
@Keep
public class DocumentResponse {
}
