/*
 * Chooses and plays client-side sounds for swinging, hitting, selecting and using held items. An
 * item ID is first checked against WeaponMappingManager's mappings and blacklist, then classified
 * by name substrings into a category, and namespaced results are checked by a layered
 * weapon-or-tool filter. Event IDs of the form "system.category[.detail]" are built from these
 * categories and checked for sound files by isFolderNotEmpty. playSound then applies config
 * volume, pitch, enable flags and a per-event cooldown before playing. COOLDOWN_MAP, CHECKED_EMPTY
 * and the lazily loaded layer-3 tag set are static state shared by all calls.
 */
package com.bd0518.clangor;

import com.bd0518.clangor.compat.BetterCombatCompat;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public class ClangorUtils {
	/**
	 * Fallbacks used by playSound when the config has no entry for the event's category; a
	 * cooldown of 0 makes executePlay skip the cooldown bookkeeping entirely.
	 */
	public static final float DEFAULT_VOLUME = 1.0f;
	public static final float DEFAULT_PITCH = 1.0f;
	public static final int DEFAULT_COOLDOWN = 0;
	// 常量定义
	private static final Map<String, Long> COOLDOWN_MAP = new HashMap<>();
	/**
	 * Cache of event prefixes already found to have no sound files, so isFolderNotEmpty can answer
	 * false without scanning resources again; only clearResourceManagerCache empties it.
	 */
	private static final Set<String> CHECKED_EMPTY = new HashSet<>();
	/**
	 * 原版矛的物品 ID。除非启用了 Better Combat，否则挥动分类不为它们返回类别。
	 */
	static final Set<String> VANILLA_SPEAR_IDS = Set.of(
			"minecraft:wooden_spear",
			"minecraft:stone_spear",
			"minecraft:copper_spear",
			"minecraft:iron_spear",
			"minecraft:diamond_spear",
			"minecraft:golden_spear",
			"minecraft:netherite_spear"
	);

	// 第一层白名单标签（投掷武器）
	private static final Set<Identifier> LAYER1_WHITELIST_TAGS = Set.of(
			Identifier.fromNamespaceAndPath("c", "throwing_weapons"),  // 飞刀等
			Identifier.fromNamespaceAndPath("c", "projectiles")        // 投掷物
	);

	// 第三层标签列表（从 JSON 懒加载）
	private static Set<Identifier> layer3Tags = null;
	/**
	 * Loads once, using null as the "not loaded" marker; the empty set is assigned before reading,
	 * so a missing file or a failed parse leaves the layer permanently empty, and nothing in this
	 * class sets the field back to null.
	 */
	private static Set<Identifier> getLayer3Tags() {
		if (layer3Tags == null) {
			layer3Tags = new HashSet<>();
			try {
				ResourceManager resourceManager = Minecraft.getInstance().getResourceManager();
				Optional<Resource> resourceOptional = resourceManager.getResource(
						Identifier.fromNamespaceAndPath("clangor", "tags/layer3_tags.json"));

				if (resourceOptional.isPresent()) {
					try (InputStream is = resourceOptional.get().open()) {
						Reader reader = new InputStreamReader(is, StandardCharsets.UTF_8);
						// The file must be a JSON array of strings; entries that
						// Identifier.tryParse rejects are skipped one by one rather than failing
						// the whole load.
						String[] tagIds = new Gson().fromJson(reader, String[].class);
						for (String id : tagIds) {
							Identifier tagId = Identifier.tryParse(id);
							if (tagId != null) {
								layer3Tags.add(tagId);
							}
						}
					}
				}
			} catch (Exception e) {
				Clangor.LOGGER.warn("Failed to load layer3_tags.json, third layer will be empty", e);
			}
		}
		return layer3Tags;
	}

	// 支持的材质名 (给其他模组留了位置)
	public static boolean isValidMaterialName(String name) {
		// Accepts 1 to 20 characters, each a lowercase ASCII letter or underscore, and rejects
		// "other" and "generic": "rose_gold" passes, while "Gold", "iron2" and "" fail.
		if (name == null || name.isEmpty()) return false;
		if ("other".equals(name) || "generic".equals(name)) return false;
		if (name.length() > 20) return false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!((c >= 'a' && c <= 'z') || c == '_')) return false;
		}
		return true;
	}

	// 核心材质列表
	private static final Set<String> STANDARD_MATERIAL_WORDS = new HashSet<>(Arrays.asList(
			"wood", "wooden", "stone", "copper", "iron", "gold", "golden", "diamond", "netherite"
	));

	// 优先级顺序
	private static final Map<String, Integer> MATERIAL_PRIORITY = new LinkedHashMap<>();
	static {
		// Keys are the normalized spellings ("gold", "wooden"), so raw words such as "golden" or
		// "wood" must go through normalizeMaterialName before lookup; a higher number wins in
		// extractMaterialFromPath.
		MATERIAL_PRIORITY.put("netherite", 6);
		MATERIAL_PRIORITY.put("diamond",   5);
		MATERIAL_PRIORITY.put("gold",      4);
		MATERIAL_PRIORITY.put("iron",      3);
		MATERIAL_PRIORITY.put("copper",    2);
		MATERIAL_PRIORITY.put("stone",     1);
		MATERIAL_PRIORITY.put("wooden",    0);
	}

	// 核心播放逻辑(配置层入口)
	public static boolean playSound(Player player, String eventId) {
		// Only the first two dot-separated parts choose the config: in
		// "hit.weapon_n_tool.sword.crit" the system is "hit" and the category key is
		// "weapon_n_tool". An ID without a dot skips every config lookup and enable check and
		// plays with the defaults.
		if (player == null) return false;
		float vol = DEFAULT_VOLUME, pitch = DEFAULT_PITCH, pitchVar = 0.2f;
		int cd = DEFAULT_COOLDOWN;
		boolean enabled = true;

		String[] parts = eventId.split("\\.");
		if (parts.length >= 2) {
			String system = parts[0];
			String categoryKey = parts[1];
			Map<String, ClangorConfig.SoundCategory> map = null;

			switch (system) {
				case "swing" -> map = ClangorConfig.INSTANCE.swing;
				case "hit" -> map = ClangorConfig.INSTANCE.hit;
				case "select" -> map = ClangorConfig.INSTANCE.select;
				case "use" -> map = ClangorConfig.INSTANCE.use;
				case "vanilla" -> map = ClangorConfig.INSTANCE.vanilla;
			}

			// Without a matching category entry the defaults stay in effect, including the 0.2
			// pitch variance.
			if (map != null && map.containsKey(categoryKey)) {
				ClangorConfig.SoundCategory cat = map.get(categoryKey);
				vol = cat.volume;
				pitch = cat.pitch;
				pitchVar = cat.pitchVariance;
				cd = cat.cooldown;
				enabled = cat.enabled;
			}

			// 二级音量
			switch (system) {
				case "swing" -> vol *= ClangorConfig.INSTANCE.swingVolume;
				case "hit" -> vol *= ClangorConfig.INSTANCE.hitVolume;
				case "select" -> vol *= ClangorConfig.INSTANCE.selectVolume;
				case "use" -> vol *= ClangorConfig.INSTANCE.useVolume;
			}

			// 模块级开关检查
			if (!ClangorConfig.INSTANCE.globalEnabled) return false;
			switch (system) {
				case "swing" -> {
					if (!ClangorConfig.INSTANCE.swingEnabled) return false;
				}
				case "hit" -> {
					if (!ClangorConfig.INSTANCE.hitEnabled) return false;
				}
				case "select" -> {
					if (!ClangorConfig.INSTANCE.selectEnabled) return false;
				}
				case "use" -> {
					if (!ClangorConfig.INSTANCE.useEnabled) return false;
				}
			}
		}
		// This flag is cleared only by a matching category entry; the global and per-system
		// switches have already returned above.
		if (!enabled) return false;
		return executePlay(player, eventId, vol, pitch, pitchVar, cd, true);   // true = 随机音高
	}

	// 底层播放执行
	private static boolean executePlay(Player player, String eventId, float vol, float pitch, float pitchVariance, int cd, boolean useRandom) {
		// Cooldowns are counted in game ticks and keyed by the full event ID. Each
		// cooldown-bearing call first drops entries older than 200 ticks. Example: cd 10, last
		// play at tick 100, now 105, so 5 < 10 and the call is blocked.
		if (player == null) return false;
		if (cd > 0) {
			long currentTick = player.level().getGameTime();
			COOLDOWN_MAP.values().removeIf(lastPlayed -> (currentTick - lastPlayed) > 200);
			long lastPlay = COOLDOWN_MAP.getOrDefault(eventId, 0L);
			if (currentTick - lastPlay < cd) return false;
			// The timestamp is recorded before the sound-file check, so an event with no files
			// still starts its cooldown.
			COOLDOWN_MAP.put(eventId, currentTick);
		}
		if (!isFolderNotEmpty(eventId)) return false;

		// With random pitch the result is uniform in [pitch − variance, pitch + variance): pitch
		// 1.0 and variance 0.2 give a value from 0.8 up to 1.2.
		float finalPitch = useRandom
				? (pitch - pitchVariance + player.getRandom().nextFloat() * (pitchVariance * 2))
				: pitch;

		// The sound ID is "clangor:" plus the event ID, played at the player's position in the
		// PLAYERS category.
		player.level().playSound(
				player,
				player.getX(), player.getY(), player.getZ(),
				SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("clangor", eventId)),
				SoundSource.PLAYERS,
				vol,
				finalPitch
		);
		return true;
	}

	// 物品分类引擎
	// 武器分类
	public static String getSwingCategory(String pathOrId) {
		// Namespaced IDs go through the blacklist, the custom mapping and the vanilla-spear
		// exclusion, in that order, before any guessing. Bare paths skip those checks and the
		// final filter.
		if (pathOrId == null) return null;
		if (pathOrId.contains(":")) {
			if (WeaponMappingManager.isBlacklisted(pathOrId)) return null;

			String custom = WeaponMappingManager.getMapping(pathOrId);
			if (custom != null) return custom;

			// 未启用 Better Combat 时，原版矛 ID 不参与分类
			if (VANILLA_SPEAR_IDS.contains(pathOrId) && !BetterCombatCompat.isEnabled()) {
				return null;
			}
		}

		// Only the path after the last colon is matched, lowercased, and the first branch that
		// matches wins. Example: "minecraft:iron_pickaxe" stops at "pickaxe" before reaching the
		// axe branch, and "katana_sword" gives "katana" because that branch comes before sword.
		String path = pathOrId.contains(":") ? pathOrId.substring(pathOrId.lastIndexOf(":") + 1) : pathOrId;
		String lower = path.toLowerCase(Locale.ROOT);
		String resultCat = null;

		// 模糊猜测
		// 匕首
		if (lower.contains("dagger") || lower.contains("sai") || lower.contains("stylet") ||
				lower.contains("switch_blade") || lower.contains("backhand_blade") ||
				lower.contains("dancers_sword") || lower.contains("nameless_blade") ||
				lower.contains("knife") || lower.contains("katzbalger") || lower.contains("estoc") ||
				lower.contains("stabber")) {
			resultCat = "dagger";
		}
		// 镰刀
		else if (lower.contains("sickle")) {
			resultCat = "sickle";
		}
		// 工具类识别在 axe 之前，防止 pickaxe 被 "axe" 先命中
		else if (lower.contains("pickaxe")) {
			resultCat = "pickaxe";
		}
		else if (lower.contains("shovel")) {
			resultCat = "shovel";
		}
		else if (lower.contains("hoe")) {
			resultCat = "hoe";
		}
		// 斧头
		else if (lower.contains("tomahawk") || lower.contains("halberd") || lower.contains("guisarme") ||
				lower.contains("khopesh") || lower.contains("machete") ||
				(lower.contains("axe") && !lower.contains("pickaxe"))) {
			resultCat = "axe";
		}
		// 太刀
		else if (lower.contains("katana") || lower.contains("tachi") || lower.contains("uchigatana")) {
			resultCat = "katana";
		}
		// 剑
		else if (lower.contains("claymore") || lower.contains("zweihander") || lower.contains("cutlass") ||
				lower.contains("rapier") || lower.contains("saber") || lower.contains("scimitar") ||
				lower.contains("sword")) {
			resultCat = "sword";
		}
		// 锤
		else if (lower.contains("mace") || lower.contains("hammer") || lower.contains("morgenstern") ||
				lower.contains("pernach") || lower.contains("flail") || lower.contains("maul")) {
			resultCat = "mace";
		}
		// 战镰
		else if (lower.contains("glaive")) {
			resultCat = "glaive";
		}
		// 长矛
		else if (lower.contains("spear") || lower.contains("lance") || lower.contains("javelin") ||
				lower.contains("pike") || lower.contains("ranseur") || lower.contains("ahlspiess")) {
			resultCat = "spear";
		}
		// 三叉戟
		else if (lower.contains("trident")) {
			resultCat = "trident";
		}
		// 法杖
		else if (lower.contains("staff") || lower.contains("wand") || lower.contains("sceptre") ||
				lower.contains("scepter") || lower.contains("stave") || lower.contains("jingubang")) {
			resultCat = "staff";
		}
		// 棍棒
		else if (lower.contains("club") || lower.contains("cudgel")) {
			resultCat = "club";
		}
		// 杆类
		else if (lower.equals("stick") || lower.equals("bamboo") || lower.equals("bone") ||
				lower.equals("torch") || lower.contains("_torch") || lower.contains("_rod")) {
			resultCat = "rods";
		}
		// 特殊武器
		else if (lower.contains("gauntlet") || lower.contains("fist") || lower.contains("glove") ||
				lower.contains("cestus") || lower.contains("mauler")) {
			resultCat = "gauntlet";
		}
		// 空手
		else if (lower.equals("air")) {
			resultCat = "empty_hand";
		}
		// 镰刀（物品）
		else if (lower.contains("scythe") || lower.contains("twinblade")) {
			resultCat = "scythe";
		}
		// 鞭子
		else if (lower.contains("whip")) {
			resultCat = "whip";
		}
		// 如果上面都没命中，resultCat 保持 null（未识别物品）

		// 终极过滤器
		if (resultCat != null && pathOrId.contains(":")) {
			if (!isWeaponOrTool(pathOrId, resultCat)) return null;
		}

		return resultCat;
	}

	// Hit统称层
	public static String getHitCategory(String fullItemId) {
		// sword, axe, pickaxe, shovel and hoe collapse into "weapon_n_tool", and other categories
		// pass through unchanged. A custom mapping is returned here without the blacklist check
		// that getSwingCategory applies.
		if (fullItemId == null || !fullItemId.contains(":")) return null;

		String custom = WeaponMappingManager.getMapping(fullItemId);
		if (custom != null) {
			if (custom.equals("sword") || custom.equals("axe") || custom.equals("pickaxe") ||
					custom.equals("shovel") || custom.equals("hoe")) {
				return "weapon_n_tool";
			}
			return custom;
		}

		String base = getSwingCategory(fullItemId);
		if (base == null) return null;
		if (base.equals("sword") || base.equals("axe") || base.equals("pickaxe") ||
				base.equals("shovel") || base.equals("hoe")) {
			return "weapon_n_tool";
		}
		return base;
	}

	// Hit事件名构造
	public static String getCustomHitEvent(Player player, String mcEventName) {
		// The action is the text after the last dot of the game's event name, e.g. "crit" from a
		// name ending ".crit".
		String action = mcEventName.substring(mcEventName.lastIndexOf(".") + 1);

		ItemStack stack = player.getMainHandItem();
		String fullId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();

		String category = getHitCategory(fullId);
		if (category == null) return null;

		String displayCategory;
		if (category.equals("weapon_n_tool")) {
			// 工具/武器统称：用 getSwingCategory 获取具体用途（sword/axe/pickaxe/shovel/hoe）
			String baseSwing = getSwingCategory(fullId);
			// If the swing lookup yields nothing, the general folder name is used.
			displayCategory = (baseSwing != null) ? baseSwing : "general";
		} else {
			// 非 sword/axe/pickaxe/shovel/hoe 的系统携带值不变
			displayCategory = category;
		}

		// 工具/武器统称：允许回退到 general
		if (category.equals("weapon_n_tool")) {
			// 先尝试 weapon_n_tool 下的动作
			String eventId = "hit.weapon_n_tool." + displayCategory + "." + action;
			if (isFolderNotEmpty(eventId)) {
				return eventId;
			}

			eventId = "hit.weapon_n_tool.general." + action;
			if (isFolderNotEmpty(eventId)) {
				return eventId;
			}
		}
		else {
			// 其他系统使用 hit.<category>.<action>
			String eventId = "hit." + category + "." + action;
			// Non-tool categories have no general fallback; without files at
			// "hit.<category>.<action>" the result is null.
			if (isFolderNotEmpty(eventId)) return eventId;
		}

		return null;
	}

	// Use专用分类法
	public static String getUseCategory(ItemStack stack) {
		// A mapping wins; otherwise only the vanilla bow and trident get a use category, and every
		// other item gets null.
		String fullId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
		String mapped = WeaponMappingManager.getMapping(fullId);
		if (mapped != null) return mapped;

		if (stack.is(Items.BOW)) return "bow";
		if (stack.is(Items.TRIDENT)) return "trident";
		return null;
	}

	// 材质识别引擎
	public static String getMaterial(ItemStack stack) {
		// Order: mapped material, then a fixed list of ID prefixes, then a word scan, then
		// "general". Example: "golden_sword" gives "gold" by prefix; "blade_of_diamond_and_iron"
		// has no prefix match, and the scan picks diamond (5) over iron (3).
		String fullId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
		String mappedMaterial = WeaponMappingManager.getMappingMaterialName(fullId);
		if (mappedMaterial != null) return mappedMaterial;

		String path = fullId.substring(fullId.lastIndexOf(":") + 1).toLowerCase(Locale.ROOT);

		if (path.startsWith("netherite_")) return "netherite";
		if (path.startsWith("diamond_"))   return "diamond";
		if (path.startsWith("golden_"))     return "gold";
		if (path.startsWith("gold_"))   return "gold";
		if (path.startsWith("iron_"))     return "iron";
		if (path.startsWith("copper_"))     return "copper";
		if (path.startsWith("stone_"))    return "stone";
		if (path.startsWith("wooden_"))   return "wooden";
		if (path.startsWith("wood_"))  return "wooden";

		String wordMaterial = extractMaterialFromPath(path);
		if (wordMaterial != null) return wordMaterial;

		return "general";
	}

	/**
	 * Maps the alternate spellings onto the keys used by MATERIAL_PRIORITY; any other name comes
	 * back unchanged.
	 */
	public static String normalizeMaterialName(String rawName) {
		if ("wood".equals(rawName)) return "wooden";
		if ("golden".equals(rawName)) return "gold";
		return rawName;
	}

	/**
	 * Splits on underscores and keeps the highest-priority material word. The comparison is
	 * strict, so on a tie the earlier word stays, and null means no standard material word was
	 * found.
	 */
	private static String extractMaterialFromPath(String path) {
		String[] words = path.split("_");
		String bestMaterial = null;
		int bestPriority = -1;

		for (String word : words) {
			if (STANDARD_MATERIAL_WORDS.contains(word)) {
				String normalized = normalizeMaterialName(word);
				int priority = MATERIAL_PRIORITY.getOrDefault(normalized, -1);
				if (priority > bestPriority) {
					bestPriority = priority;
					bestMaterial = normalized;
				}
			}
		}
		return bestMaterial;
	}

	// Select 选择分类
	public static String getSelectCategory(ItemStack stack) {
		// "crossbow" is tested before "bow" because every crossbow path also contains "bow".
		// Spears count here only by their exact vanilla IDs, and anything unmatched falls through
		// to getSwingCategory with its own filter.
		String fullId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();

		String custom = WeaponMappingManager.getMapping(fullId);
		if (custom != null) return custom;

		String path = fullId.substring(fullId.lastIndexOf(":") + 1).toLowerCase(Locale.ROOT);

		// 精准识别
		String resultCat = null;
		if (path.contains("crossbow")) {
			resultCat = "crossbow";
		} else if (path.contains("bow")) {
			resultCat = "bow";
		} else if (path.contains("trident")) {
			resultCat = "trident";
		} else if (VANILLA_SPEAR_IDS.contains(fullId)) {
			resultCat = "spear";
		} else {
			return getSwingCategory(fullId);
		}

		// 过滤
		if (!isWeaponOrTool(fullId, resultCat)) return null;

		return resultCat;
	}

	// Select 材质化
	public static void playSelectSound(Player player, ItemStack stack) {
		String fullId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
		if (WeaponMappingManager.isBlacklisted(fullId)) return;

		String category = getSelectCategory(stack);
		if (category == null) return;

		boolean useMaterial = false;
		String mapping = WeaponMappingManager.getMapping(fullId);
		if (mapping != null) {
			useMaterial = WeaponMappingManager.isMappingMaterialEnabled(fullId);
		}

		String eventId;

		if (useMaterial) {
			String material = getMaterial(stack);
			eventId = "select." + category + "." + material;
			if (!isFolderNotEmpty(eventId)) {
				eventId = "select." + category + ".general";
			}
		} else if (category.equals("sword") || category.equals("axe") || category.equals("pickaxe") || category.equals("hoe") || category.equals("shovel")) {
			String material = getMaterial(stack);
			eventId = "select." + category + "." + material;
			if (!isFolderNotEmpty(eventId)) {
				eventId = "select." + category + ".general";
			}
		} else {
			eventId = "select." + category;
		}

		// The chosen ID must have files before playSound runs, so a missing general folder plays
		// nothing.
		if (isFolderNotEmpty(eventId)) {
			playSound(player, eventId);
		}
	}

	// 武器/工具判断引擎
	private static boolean isWeaponOrTool(String fullId, String resultCat) {
		// IDs that do not resolve to an item pass, so the filter only rejects items it can
		// inspect. All checks use the item's default stack, not the held one.
		if (fullId == null) return true;
		Item item = BuiltInRegistries.ITEM.get(Identifier.parse(fullId))
				.map(Holder.Reference::value).orElse(Items.AIR);
		if (item == Items.AIR) return true;

		ItemStack stack = item.getDefaultInstance();
		boolean debug = ClangorConfig.INSTANCE.debugLogging;

		// Layer 1: 投掷武器白名单 + 杖类/空手豁免（不管堆叠）
		boolean inWhitelist = stack.typeHolder().tags().anyMatch(tag -> LAYER1_WHITELIST_TAGS.contains(tag.location()));
		if (inWhitelist) {
			if (debug) Clangor.LOGGER.debug("{} passed Layer1 (whitelist tag)", fullId);
			return true;
		}
		if ("rods".equals(resultCat) || "empty_hand".equals(resultCat)) {
			if (debug) Clangor.LOGGER.debug("{} passed Layer1 (rods/empty_hand exemption)", fullId);
			return true;
		}
		// 普通堆叠物品一律视为非武器（投掷武器已被白名单放行）
		if (stack.getMaxStackSize() > 1) {
			if (debug) Clangor.LOGGER.debug("{} blocked by Layer1 (max stack size={} > 1)", fullId, stack.getMaxStackSize());
			return false;
		}

		// Layer 2: 原版组件声明（WEAPON / TOOL / BLOCKS_ATTACKS）
		if (stack.has(DataComponents.WEAPON) || stack.has(DataComponents.TOOL) ||
				stack.has(DataComponents.BLOCKS_ATTACKS)) {
			if (debug) Clangor.LOGGER.debug("{} passed Layer2 (inherits weapon/tool class)", fullId);
			return true;
		}

		// Layer 3: 自带标签匹配
		boolean inLayer3Tag = stack.typeHolder().tags().anyMatch(tag -> getLayer3Tags().contains(tag.location()));
		if (inLayer3Tag) {
			if (debug) Clangor.LOGGER.debug("{} passed Layer3 (matched tag)", fullId);
			return true;
		}

		// Layer 4: 攻击力属性兜底
		ItemAttributeModifiers modifiers = stack.get(DataComponents.ATTRIBUTE_MODIFIERS);
		if (modifiers != null) {
			for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
				// Only a positive attack-damage modifier that applies to the main hand counts;
				// modifiers for other slots or attributes, or with zero or negative amounts, are
				// ignored.
				if (entry.slot().test(EquipmentSlot.MAINHAND) &&
						entry.attribute() == Attributes.ATTACK_DAMAGE &&
						entry.modifier().amount() > 0) {
					if (debug) Clangor.LOGGER.debug("{} passed Layer4 (attack damage bonus={})", fullId, entry.modifier().amount());
					return true;
				}
			}
		}

		if (debug) Clangor.LOGGER.debug("{} blocked by all layers (not a weapon)", fullId);
		return false;
	}

	// 通用工具
	public static boolean isFolderNotEmpty(String prefix) {
		// Checks run in this order: the negative cache, the built-in prefixes (only when the
		// built-in pack is enabled), the resource-pack index, and finally a scan of the resources.
		if (prefix == null) return false;
		if (CHECKED_EMPTY.contains(prefix)) return false;

		if (ClangorConfig.INSTANCE.builtinPackEnabled && SoundFolderManager.BUILTIN_SOUND_PREFIXES.contains(prefix)) {
			return true;
		}

		// 资源包声音索引
		if (SoundFolderManager.RESOURCEPACK_SOUND_PREFIXES.contains(prefix)) return true;

		// 兜底检测
		ResourceManager rm = Minecraft.getInstance().getResourceManager();
		if (rm != null) {
			try {
				// Dots become folders: "select.sword.iron" searches "sounds/select/sword/iron" for
				// any .ogg file, and a hit is added to the resource-pack index so later calls skip
				// the scan.
				String searchPath = "sounds/" + prefix.replace('.', '/');
				Map<Identifier, Resource> found = rm.listResources(searchPath, id -> id.getPath().endsWith(".ogg"));
				if (!found.isEmpty()) {
					SoundFolderManager.RESOURCEPACK_SOUND_PREFIXES.add(prefix);
					return true;
				}
			} catch (Exception ignored) {}
		}

		// Both an empty scan and a failed one are cached as empty until clearResourceManagerCache
		// runs.
		CHECKED_EMPTY.add(prefix);
		return false;
	}

	// 重载时支持(防止预先填坑)
	public static void clearResourceManagerCache() {
		// Only the negative cache is cleared; prefixes added to the resource-pack index stay
		// there.
		CHECKED_EMPTY.clear();
	}

	public static void preFillEmptyPrefixes() {
		// Marks every known event ID that is in neither prefix set as empty. It therefore depends
		// on those sets being filled first, or real folders are cached as empty until the next
		// clear.
		Set<String> allEventIds = new LinkedHashSet<>(Clangor.collectAllEventIds());

		// 自定义类别（Select + Swing + Hit + Charge）
		for (String category : WeaponMappingManager.getAllCategories()) {
			if (WeaponMappingManager.isCustomCategory(category)) {
				allEventIds.add("swing." + category);
				// These match the "hit.<category>.<action>" IDs that getCustomHitEvent builds for
				// categories other than weapon_n_tool.
				String[] hitActions = {"crit", "knockback", "sweep", "strong", "weak"};
				for (String action : hitActions) {
					allEventIds.add("hit." + category + "." + action);
				}
				allEventIds.add("select." + category);
				allEventIds.add("use." + category + ".charge");
			}
		}

		for (String eventId : allEventIds) {
			boolean hasBuiltin = ClangorConfig.INSTANCE.builtinPackEnabled
					&& SoundFolderManager.BUILTIN_SOUND_PREFIXES.contains(eventId);
			boolean hasRespack = SoundFolderManager.RESOURCEPACK_SOUND_PREFIXES.contains(eventId);
			if (!hasBuiltin && !hasRespack) {
				CHECKED_EMPTY.add(eventId);
			}
		}
	}
}
