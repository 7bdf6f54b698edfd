package com.elrotia.user.mart.models.responsemodels;

import androidx.annotation.Keep;

/**
 * Answer of the document list call.
 */
@Keep
public class AllDocumentsResponse {
}
