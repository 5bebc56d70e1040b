package com.tencent.kgvmp.common;

/**
 * Scene values the game reports under ParamKey.SCENE, as decimal text.
 */
public enum SceneState {
    DEFAULT("0"),
    LOGIN_LOAD("1"),
    MAIN_UI("2"),
    SCENE_LOAD("3"),
    PLAYING("7");

    private final String value;

    SceneState(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
