package testService.entity.customer;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The JSON body of POST /customer/{customerId}/changeCustomerStatus.
 */
@NoArgsConstructor
@Getter
@Setter
public class Status {
    private String status;
}
