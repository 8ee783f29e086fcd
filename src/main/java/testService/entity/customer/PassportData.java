/*
 * Lombok generates a no-argument constructor, accessors and a toString over the two string fields.
 */
package testService.entity.customer;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@Getter
@Setter
@ToString
public class PassportData {
    private String passportNumber;
    private String passportSeries;
}
