/*
 * Holds a name, phone and extra string parameters in mutable fields with no validation or derived
 * values.
 */
package testService.entity.customer;

import java.util.HashMap;

public class NewCustomer {
    private String name;
    private Long phone;
    /**
     * Starts empty so the parameter map can be filled without calling the setter first.
     */
    private HashMap<String, String> additionalParameters = new HashMap<>();

    public String getName() {
        return name;
    }

    public Long getPhone() {
        return phone;
    }

    public HashMap<String, String> getAdditionalParameters() {
        return additionalParameters;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(Long phone) {
        this.phone = phone;
    }

    public void setAdditionalParameters(HashMap<String, String> additionalParameters) {
        this.additionalParameters = additionalParameters;
    }
}
