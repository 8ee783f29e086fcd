package testService.entity.customer;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The JSON body of POST /login.
 */
@NoArgsConstructor
@Getter
@Setter
public class AuthData {
    private String login;
    private String password;
}
