/*
 * Nested read-only classes mirror the JSON tree of one dictation result. The recognised words are
 * spread over ws segments and their cw lists, so reading them means walking both levels. Any level
 * may be null if the JSON leaves it out.
 */
package com.vellarex.voicesystem.auto.entity;

import java.util.List;

/**
 * 语音听写结果 JSON: sn 为结果序号, ws[].cw[].w 为识别出的词
 */
public class Recognizer {

    private int sn;
    private List<WsEntity> ws;

    public int getSn() {
        return sn;
    }

    public List<WsEntity> getWs() {
        return ws;
    }

    public static class WsEntity {
        private List<CwEntity> cw;

        public List<CwEntity> getCw() {
            return cw;
        }

        public static class CwEntity {
            private String w;

            public String getW() {
                return w;
            }
        }
    }
}
