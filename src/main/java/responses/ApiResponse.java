package responses;

import androidx.annotation.Keep;

import com.elrotia.user.mart.models.responsemodels.IsSuccessResponse;

/**
 * Plain answer of the Food calls that only report success (clear cart, create order, pay,
 * cancel). It is the mart IsSuccessResponse (success, error_code, message, is_payment_paid) under
 * the name the Food screens use.
 */
@Keep
public class ApiResponse extends IsSuccessResponse {
}
