/*
 * Pairs a numeric phone with a locale string, with Lombok accessors and a no-argument constructor.
 */
package testService.entity.customer;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
public class Phone {
    private Long phone;
    private String locale;
}
