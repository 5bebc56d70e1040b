/*
 * Static hooks named for SDK setup, login, payment, ads and game-progress events; every body is
 * empty, so each call returns at once, with no shared state or required call order.
 */
package game.nativeCore;

public class NativeAPIForUnity {
    public static void sdkInit(){
    }

    public static void changeSDKLanguage(String param){
    }

    public static void sdkLogin(String param){
    }

    public static void refreshSDKPayPlans(String param){
    }

    /**
     * As in every string-taking hook here, param is never read, so null or any content is accepted
     * without error.
     */
    public static void sdkPay(String param){
    }

    public static void sdkConsume(String param){
    }

    public static void initAD(String param){
    }

    public static void showAD(String param){
    }

    public static void hideAD(String param){
    }

    public static void createRole(){
    }

    public static void playerLevelUp(){
    }

    public static void enterGame(){
    }

    public static void updateGameData(String param){
    }
}
