package quavanix.api;

/**
 * Reply type of ApiService.generateToken; nothing calls that endpoint, so no field is read.
 */
public class GenerateTokenModelV2 {
}
