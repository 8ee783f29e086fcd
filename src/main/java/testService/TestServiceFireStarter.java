/*
 * Starts the Spring Boot application and turns on scheduling, which the controller's timed status
 * update needs in order to run.
 */
package testService;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
public class TestServiceFireStarter {

  public static void main(String[] args) {
    SpringApplication.run(TestServiceFireStarter.class, args);
  }

}
