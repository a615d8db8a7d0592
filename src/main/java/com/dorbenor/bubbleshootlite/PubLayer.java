package com.dorbenor.bubbleshootlite;

import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;

/**
 * Base of the game's screens: delayed calls by method name, label sprites, number labels and
 * particle effects.
 */
public class PubLayer extends Layer {

	/**
	 * Number strips: each holds the characters of NUMBER_CHARS in equal cells, 20x25 dp for
	 * type 4 and 14x24 dp for the others.
	 */
	static final int[] NUMBER_STRIPS = { R.drawable.number1, R.drawable.number2,
			R.drawable.number3, R.drawable.number4, R.drawable.number5,
			R.drawable.number6, R.drawable.number7, R.drawable.number8 };
	static final String NUMBER_CHARS = "0123456789+:";

	int ii_tag = 1000;

	public void of_once(String method, float delay) {
		this.scheduleOnce(new TargetSelector(this, method, new Object[] { 0f }), delay);
	}

	public void of_once(String method, int arg, float delay) {
		this.scheduleOnce(new TargetSelector(this, method, new Object[] { 0f, arg }), delay);
	}

	public void of_once(String method, float delay, float x, float y, int color) {
		this.scheduleOnce(new TargetSelector(this, method, new Object[] { 0f, x, y, color }),
				delay);
	}

	public Sprite of_create_label_sprite(WYRect ar_rect, int ai_sprite) {
		return of_create_label_sprite(ar_rect, ai_sprite, 0);
	}

	/**
	 * Centres the sprite on the rectangle's midpoint and sizes it to the rectangle.
	 */
	public Sprite of_create_label_sprite(WYRect ar_rect, int ai_sprite,
			int ai_zorder) {

		Sprite ao_sprite = Sprite.make(ai_sprite);
		ao_sprite.setPosition(ar_rect.midX(), ar_rect.midY());
		ao_sprite.setContentSize(ar_rect.size.width, ar_rect.size.height);
		ao_sprite.setAutoFit(true);
		this.addChild(ao_sprite, ai_zorder);

		ao_sprite.autoRelease();

		return ao_sprite;
	}

	public CharMap of_get_number_map(int ai_type) {
		float lf_w = DP(ai_type == 4 ? 20 : 14);
		float lf_h = DP(ai_type == 4 ? 25 : 24);
		CharMap map = CharMap.make();
		for (int i = 0; i < NUMBER_CHARS.length(); i++) {
			map.mapChar(WYRect.make(i * lf_w, 0, lf_w, lf_h), NUMBER_CHARS.charAt(i));
		}
		return map;
	}

	/**
	 * A label of number strip ai_type, centred on the rectangle and scaled so that af_dp
	 * characters fit in it. It is not added to the layer.
	 */
	public AtlasLabel of_create_number_label2(int ai_type, WYRect ar_rect, float af_dp,
			int ai_zorder) {
		CharMap map = of_get_number_map(ai_type);
		// Made with one character first, to size a cell.
		AtlasLabel label = AtlasLabel.make("0", Texture2D.make(NUMBER_STRIPS[ai_type - 1]), map);
		float lf_scale = Math.min(ar_rect.size.height / label.getHeight(),
				ar_rect.size.width / (af_dp * label.getWidth()));
		label.setText("");
		label.setScale(lf_scale);
		label.setPosition(ar_rect.midX(), ar_rect.midY());
		return label;
	}

	public AtlasLabel of_create_number_label(int ai_type, WYRect ar_rect, float af_dp,
			int ai_zorder) {
		AtlasLabel label = of_create_number_label2(ai_type, ar_rect, af_dp, ai_zorder);
		this.addChild(label, ai_zorder);
		return label;
	}

	/**
	 * As above with the tag set, left for the caller to add.
	 */
	public AtlasLabel of_create_number_label(int ai_type, WYRect ar_rect, float af_dp,
			int ai_zorder, int ai_tag) {
		AtlasLabel label = of_create_number_label2(ai_type, ar_rect, af_dp, ai_zorder);
		label.setTag(ai_tag);
		return label;
	}

	public int of_get_tag() {
		return ++ii_tag;
	}

	public void of_remove_by_time(float af_delay, int ai_tag) {
		of_once("of_remove_by_tag(float,int)", ai_tag, af_delay);
	}

	public void of_remove_by_tag(float delta, int ai_tag) {
		this.removeChildByTag(ai_tag, true);
	}

	public float DP(float af_dp) {
		return ResolutionIndependent.resolveDp(af_dp);
	}

	/**
	 * Adds the effect at (x, y) and removes it once its last particle has died.
	 */
	private void of_play_particle(ParticleSystem ps, float x, float y) {
		ps.setPosition(x, y);
		int tag = of_get_tag();
		this.addChild(ps, 9, tag);
		of_remove_by_time(ps.getDuration() + ps.getLife() + ps.getLifeVariance(), tag);
	}

	public void of_play_particle_PPexplosion(float x, float y, Texture2D tex, float len) {
		of_play_particle(ParticlePPExplosion.make(tex, len), x, y);
	}

	public void of_play_particle_bigflower(float x, float y) {
		of_play_particle(ParticleBigExplosion.make(), x, y);
	}

	public void of_play_particle_ring() {
		WYSize size = Director.getInstance().getWindowSize();
		of_play_particle(ParticleRing.make(), size.width / 2, size.height / 2);
	}

	public void of_play_particle_explorsion2(WYPoint p, Texture2D tex) {
		of_play_particle(ParticlePPExplosionTouch.make(tex, DP(10)), p.x, p.y);
	}
}
