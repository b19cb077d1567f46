/*
 * Manages groups of layered sprites drawn in the game viewport and addressed by group number. The
 * per-group methods walk one group's slots and act only on parts that are already visible, so
 * hidden parts stay inert. openWithMoveText and closeWithMoveText instead scan all parts and match
 * them by tag. Apart from getNext, each method catches and prints its exceptions, so a bad key or
 * a disposed array stops the loop partway instead of propagating.
 */
package game.canvas;

import android.text.TextUtils;
import android.util.Log;

import es7xa.rt.XBitmap;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;
import es7xa.rt.XViewport;

import main.rbrs.OBitmap;

/**
 * Holds 110 sprites as 22 groups of GROUP_SIZE (5). Group k uses indices k*5 through k*5+4, and most
 * methods take the group number as key.
 */
public class CMovePic {
    public XSprite[] parts; // 图片
    public int showCount = 0; // 显示数量
    /**
     * The field initializer runs before the constructor body, so the z formula sees 5. The
     * key*GROUP_SIZE ranges depend on it fitting the fixed 110-slot array.
     */
    public int GROUP_SIZE = 5; // 每组图片数

    public CMovePic(XViewport viewport) {
        parts = new XSprite[110];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = new XSprite(XBitmap.CBitmap(1, 1), viewport);
            parts[i].opacity = 1.0f;
            // z = group + 1 + position in group. Part 0 gets 1, part 4 gets 5 and part 5 gets 2,
            // so group 1's first part sits below group 0's last part.
            parts[i].setZ(i / GROUP_SIZE + 1 + (i % GROUP_SIZE));
            // Parts start hidden, so the group methods skip them until they are made visible.
            parts[i].visible = false;
        }
    }

    // ----------------------------------------------------------------------
    // * 主要用来组合图片的
    // ----------------------------------------------------------------------
    public void addBitmaps(int i, XSprite sprite_base) {
        try {
            // Replaces every frame in changeBitmaps of each visible part in group i with
            // OBitmap.addBitmap(frame, sprite_base.width). A visible part with null changeBitmaps
            // throws, and the catch leaves the earlier parts already changed.
            for (int j = i * this.GROUP_SIZE; j < this.GROUP_SIZE * i + this.GROUP_SIZE; j++) {
                if (this.parts[j].visible) {
                    int length = this.parts[j].changeBitmaps.length;
                    for (int k = 0; k < length; k++) {
                        this.parts[j].changeBitmaps[k] = OBitmap.addBitmap(this.parts[j].changeBitmaps[k], sprite_base.width);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeWithMoveText(String tag) {
        try {
            for (int k = 0; k < this.parts.length; k++) {
                // Scans every group. The tag is cast to String, so a part carrying any other tag
                // type throws and the catch ends the scan.
                if (this.parts[k].visible && this.parts[k].gifType == 2) {
                    String partTag = (String) this.parts[k].tag;
                    if (TextUtils.isEmpty(partTag) || partTag.equals(tag)) {
                        // Only parts that are playing are reset, so a repeated call changes
                        // nothing.
                        if (this.parts[k].gifPlay) {
                            if (XVal.DEBUG) Log.d(XVal.TAG, "关");
                            this.parts[k].resetGifPlay();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dispose() {
        try {

            // Leaves every entry null, and any later call hits the catch. CMain.Clear swaps in a
            // new instance instead of reusing this one.
            for (int i = 0; i < parts.length; i++) {
                parts[i].dispose();
                parts[i] = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 释放某一组图片
    public void disposeOne(int i) {
        try {
            for (int j = i * this.GROUP_SIZE; j < this.GROUP_SIZE * i + this.GROUP_SIZE; j++) {
                // Only visible parts have their gif released and are hidden; hidden parts keep
                // what they hold.
                if (this.parts[j].visible) {
                    this.parts[j].disposeGif();
                    this.parts[j].visible = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fadeTo(float opcacity, int duration, int key) {
        try {
            // Starts a timed fade on the visible parts of group key. Valid keys are 0 to 21; key 3
            // covers parts 15 to 19.
            for (int i = key * this.GROUP_SIZE; i < this.GROUP_SIZE * key + this.GROUP_SIZE; i++) {
                if (this.parts[i].visible) {
                    this.parts[i].fadeTo(opcacity, duration);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public XSprite getNext(int key, int slot) {
        // Only slot is checked, and against the full array rather than the group size. A slot of 5
        // or more reaches into the next group, and a large key can still throw.
        if (slot >= 0 && slot < parts.length) {
            // Index is key*5 + slot, so key 2, slot 3 gives part 13.
            return parts[key * this.GROUP_SIZE + slot];
        }
        return null;
    }

    public int getStatus() {
        // Counts visible parts across all groups, giving 0 to 110.
        int sum = 0;
        try {
            for (XSprite sprite : parts) {
                if (sprite.visible) {
                    sum++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sum;
    }

    /**
     * Starts playback on visible parts with gifType 2 whose tag is empty or matches tag. Ones
     * already playing are left unchanged.
     */
    public void openWithMoveText(String tag) {
        try {
            for (int i = 0; i < this.parts.length; i++) {
                if (this.parts[i].visible && this.parts[i].gifType == 2) {
                    String partTag = (String) this.parts[i].tag;
                    if (TextUtils.isEmpty(partTag) || partTag.equals(tag)) {
                        // Sets the flag directly, whereas closing goes through resetGifPlay.
                        if (!this.parts[i].gifPlay) {
                            if (XVal.DEBUG) {
                                Log.d(XVal.TAG, "开");
                            }
                            this.parts[i].gifPlay = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scaleTo(float x, float y, int duration, int key) {
        try {
            // Timed scale over duration frames, applied to visible parts only.
            for (int i = key * this.GROUP_SIZE; i < this.GROUP_SIZE * key + this.GROUP_SIZE; i++) {
                if (this.parts[i].visible) {
                    this.parts[i].scaleTo(x, y, duration);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMirror(boolean mirror, int key, XSprite sprite) {
        try {
            for (int i = key * this.GROUP_SIZE; i < this.GROUP_SIZE * key + this.GROUP_SIZE; i++) {
                // Sets only the mirror flag, and only on the visible parts of the group.
                if (this.parts[i].visible) {
                    this.parts[i].mirror = mirror;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOpacity(float opcacity, int key) {
        try {
            for (int i = key * this.GROUP_SIZE; i < this.GROUP_SIZE * key + this.GROUP_SIZE; i++) {
                if (this.parts[i].visible) {
                    // Immediate change; fadeTo is the timed counterpart.
                    this.parts[i].opacity = opcacity;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPos(int x, int y, int key) {
        try {
            for (int i = key * this.GROUP_SIZE; i < this.GROUP_SIZE * key + this.GROUP_SIZE; i++) {
                if (this.parts[i].visible) {
                    // Immediate move; slideTo animates the same change over frames.
                    this.parts[i].x = x;
                    this.parts[i].y = y;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setZoom(float x, float y, int key) {
        try {
            for (int i = key * this.GROUP_SIZE; i < this.GROUP_SIZE * key + this.GROUP_SIZE; i++) {
                if (this.parts[i].visible) {
                    // Immediate zoom; scaleTo animates it.
                    this.parts[i].zoomX = x;
                    this.parts[i].zoomY = y;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void slideTo(int x, int y, int duration, int key) {
        try {
            for (int i = key * this.GROUP_SIZE; i < this.GROUP_SIZE * key + this.GROUP_SIZE; i++) {
                if (this.parts[i].visible) {
                    // Timed move over duration frames, applied to visible parts only.
                    this.parts[i].slideTo(x, y, duration);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
