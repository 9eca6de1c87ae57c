#!/usr/bin/env python3
"""Writes the placeholder drawables: one solid shape per name, as a small PNG.

Run from the project root: python3 tools/make_placeholders.py
Names come from the R.drawable references in src/main/java. Colour tells the kind
(card art, symbols, Nian, buttons, backgrounds, icons); on/off and pressed variants
are a clearly different shade. Card art has the design width each Card_* class reports,
so the elements it draws land inside the card; symbols are sized from the narrowest card
that draws them.
"""
import colorsys, glob, os, re, struct, zlib

JAVA = 'src/main/java'
OUT = 'src/main/res/drawable'
CARDS = JAVA + '/com/torletro/scratchfun_chinese_new_year/cardview'

# card art name: (design width, height covering the farthest element)
CARD = {
    '0857': (775, 926), '1000_bones': (775, 984), '1680w': (333, 336), '5_gods': (775, 1014),
    'big_lotto': (698, 770), 'bingo': (775, 976), 'blessing': (233, 328), 'chess': (297, 298),
    'dog_year': (775, 900), 'eve_dinner': (775, 958), 'firecracker': (245, 334),
    'first_incense': (776, 1016), 'fishing': (258, 328), 'fortune_rooster': (775, 994),
    'god_of_gamblers': (775, 952), 'happy_year_days': (885, 886), 'lion': (774, 972),
    'loto_machine': (775, 948), 'mahjong_1': (221, 326), 'mahjong_2': (245, 328),
    'mahjong_3': (260, 328), 'mahjong_4': (300, 300), 'mahjong_5': (775, 948),
    'multiplier': (775, 932), 'ny_168': (620, 768), 'ny_excise': (775, 978), 'phoenix': (775, 972),
    'rc_red_packet': (775, 924), 'red_envelope': (244, 332), 'ring_toss': (258, 330),
    'roll_dice': (258, 328), 'santaize': (258, 330), 'sky_lantern': (251, 280),
    'taiwan': (297, 298), 'taiwan_mazu': (333, 334), 'treasure_tower': (776, 1016),
    'win_1600w': (774, 978), 'wired_monkey': (775, 972), 'zodiac': (775, 978),
}

# exact names: (shape, width, height, colour); shape R = rectangle, C = circle, O = ring
UI = {
    'coin': ('C', 40, 40, 'E6B422'), 'prize_ring': ('O', 60, 60, 'FF1744'),
    'unlucky': ('R', 120, 40, '546E7A'), 'scratch_1': ('R', 6, 6, 'BDBDBD'),
    'scratch_2': ('R', 8, 8, 'A0A0A0'), 'scratch_3': ('C', 8, 8, '8C8C8C'),
    'scratch_4': ('C', 10, 10, 'C8C8C8'), 'scratch_star': ('C', 24, 24, 'FFD600'),
    'lucky_star_light_bg': ('C', 200, 200, 'FFF59D'), 'gift_02': ('R', 32, 32, 'E53935'),
    'gift_04': ('R', 32, 32, 'FFB300'), 'gift_05': ('R', 32, 32, '43A047'),
    'gift_06': ('R', 32, 32, '1E88E5'), 'certificate': ('R', 300, 330, 'FFF8E1'),
    'ic_launcher': ('R', 48, 48, 'D32F2F'), 'login_bonus_coin': ('C', 48, 48, 'E6B422'),
    'login_bonus_lucky': ('R', 48, 48, '2E7D32'), 'login_bonus_super': ('R', 48, 48, '6A1B9A'),
    'login_bonus_summon': ('R', 48, 48, '1565C0'), 'login_bonus_bomb': ('C', 48, 48, '37474F'),
    'login_bonus_weapon': ('R', 48, 48, '7B3FA0'), 'login_bonus_item_bg': ('R', 78, 78, 'D88A2A'),
    'login_bonus_item_bg_today': ('R', 78, 78, '2E9E5B'),
    'login_bonus_item_mask': ('R', 78, 78, '000000', 128),
    'winne_hand1': ('C', 40, 40, 'F48FB1'), 'winne_hand2': ('C', 40, 40, 'C2185B'),
    'winne_close_eye': ('R', 24, 10, '4E342E'), 'winne_close_eye_empty': ('R', 24, 10, 'F8BBD0'),
    'special_offer_icon1': ('R', 64, 64, 'FF7043'), 'special_offer_icon2': ('R', 64, 64, 'BF360C'),
    'theme_lobby': ('R', 360, 143, 'BBDEFB'), 'weapon_all': ('R', 48, 48, '7B3FA0'),
    'avatar': ('R', 64, 64, 'CFD8DC'), 'avatar_no1': ('C', 40, 40, 'FFC107'),
    'avatar_no2': ('C', 40, 40, 'B0BEC5'), 'avatar_no3': ('C', 40, 40, 'BF8040'),
    'avatar_non': ('C', 40, 40, '757575'), 'big_prize_winne': ('R', 120, 140, 'F48FB1'),
    'big_prize_winne_jump': ('R', 120, 140, 'C2185B'), 'rich_man1': ('R', 80, 80, 'E6B422'),
    'rich_man2': ('R', 80, 80, 'A67C00'), 'common_btn': ('R', 96, 40, 'FB8C00'),
    'common_btn_green': ('R', 96, 40, '66BB6A'), 'rate_star_on': ('C', 40, 40, 'FFC107'),
    'rate_star_off': ('C', 40, 40, 'BDBDBD'), 'star_on': ('C', 16, 16, 'FFC107'),
    'star_off': ('C', 16, 16, 'BDBDBD'), 'tab_bg_on': ('R', 96, 40, 'FFB74D'),
    'tab_bg_off': ('R', 96, 40, 'E0E0E0'), 'won_btn_on': ('C', 24, 24, '43A047'),
    'won_btn_off': ('C', 24, 24, 'E0E0E0'), 'bubble_inside': ('R', 32, 32, '8E2A1E'),
    'bubble_inside_green': ('R', 32, 32, '2E7D32'), 'nian_room': ('R', 64, 64, '5D4037'),
    'little_mary_center': ('R', 120, 120, '6D4C41'),
    'little_mary_center_new_year': ('R', 120, 120, 'B71C1C'),
    'mission_icon_scratcher': ('R', 48, 48, 'C0A000'), 'mission_icon_record': ('R', 48, 48, '00897B'),
    'mission_icon_video': ('R', 48, 48, '3949AB'), 'mission_icon_money_bag': ('C', 48, 48, 'E6B422'),
    'lv_icon': ('R', 48, 48, '8E24AA'), 'lv2_icon': ('R', 48, 48, '5E35B1'),
    'fl_icon': ('R', 48, 48, 'F4511E'), 'il_icon': ('R', 48, 48, '6D4C41'),
    'evo_icon': ('R', 48, 48, '00ACC1'), 'reward_item_coins': ('C', 96, 96, 'E6B422'),
    'reward_item_bomb': ('C', 96, 96, '37474F'), 'reward_item_video': ('R', 96, 96, '3949AB'),
    'reward_item_weapon': ('R', 96, 96, '7B3FA0'), 'reward_item_lucky_ticket': ('R', 96, 96, '2E7D32'),
    'reward_item_super_ticket': ('R', 96, 96, '6A1B9A'),
    'reward_item_sumon_ticket': ('R', 96, 96, '1565C0'),
    'symbol_common_empty': ('R', 24, 24, 'E0E0E0'), 'symbol_common_ring': ('O', 28, 28, 'FF1744'),
    'symbol_treasure_box': ('R', 40, 32, '8D6E63'),
}

# prefix: (shape, colour, width as a share of the narrowest card that draws it, aspect h/w)
FAMILY = [
    ('symbol_nian_', 'C', 'E0531F', 0.13, 1.0), ('symbol_weapon_', 'R', '7B3FA0', 0.1, 1.0),
    ('symbol_mahjong_', 'R', '2E7D32', 0.09, 1.35), ('symbol_chinese_chess_', 'C', '8D6E63', 0.12, 1.0),
    ('symbol_clover', 'R', '263238', 0.08, 1.4), ('symbol_spade', 'R', '455A64', 0.08, 1.4),
    ('symbol_heart', 'R', 'C62828', 0.08, 1.4), ('symbol_diamond', 'R', 'EF6C00', 0.08, 1.4),
    ('symbol_sign', 'C', '00838F', 0.1, 1.0), ('symbol_roll_dice_', 'R', '455A64', 0.13, 1.0),
    ('symbol_treasure_tower_', 'R', 'C9A000', 0.09, 1.0), ('symbol_blessing_', 'R', 'D32F2F', 0.11, 1.0),
    ('symbol_taiwan_', 'R', '00796B', 0.1, 1.0), ('symbol_1600w_', 'R', 'AD1457', 0.1, 1.0),
    ('symbol_eve_dinner_win', 'R', '2E7D32', 0.1, 1.0), ('symbol_eve_dinner_lose', 'R', '616161', 0.1, 1.0),
    ('symbol_rc_red_packet', 'R', 'B71C1C', 0.1, 1.3), ('symbol_ring_toss_', 'C', '0277BD', 0.12, 1.0),
    ('symbol_red_envelop', 'R', 'B71C1C', 0.12, 1.3), ('symbol_', 'C', '1565C0', 0.12, 1.0),
    ('reward_item_weapon_', 'R', '7B3FA0', None, 1.0), ('big_prize_', 'R', 'FFC107', None, 0.25),
    ('bubble_', 'R', 'FFFDE7', None, 1.0), ('nian_frame_', 'R', '8E3B3B', None, 1.0),
    ('package', 'R', 'FFD54F', None, 1.0), ('winne_avatar_', 'C', 'F48FB1', None, 1.0),
    ('winne_anim', 'R', 'F48FB1', None, 1.25), ('mazu_anim', 'R', '4FC3F7', None, 1.25),
    ('fortune_god_anim', 'R', 'FFB300', None, 1.25), ('fortune_god2_anim', 'R', 'FF7043', None, 1.25),
    ('santaize_anim', 'R', 'E53935', None, 1.25), ('emperor_anim', 'R', '8E24AA', None, 1.25),
    ('iap_item_', 'R', 'FFB300', None, 1.0),
]
AVATAR = {'happy': 'FFEB3B', 'normal': 'F48FB1', 'meh': '9E9E9E', 'money': 'E6B422', 'shy': 'F8BBD0',
          'evil': '8E0000', 'sad': '42A5F5', 'faint': 'B39DDB', 'white_eye': 'ECEFF1', 'shock': 'FF7043'}
ANIM_LIST = {'reward_video_icon_anim': ('reward_item_video', 'mission_icon_video'),
             'reward_video_icon_anim_new_year': ('reward_item_video', 'gift_02')}


def rgb(hexcolour):
    return tuple(int(hexcolour[i:i + 2], 16) for i in (0, 2, 4))


def shade(colour, step):
    """Step n of a family: the hue moves within a narrow band and the value alternates."""
    h, s, v = colorsys.rgb_to_hsv(*(c / 255 for c in colour))
    h = (h + (step * 0.037) % 0.16 - 0.08) % 1.0
    v = max(0.25, v * (1.0 - 0.18 * (step % 2)))
    return tuple(round(c * 255) for c in colorsys.hsv_to_rgb(h, s, v))


def png(path, w, h, colour, shape='R', alpha=255):
    rows = []
    r, g, b = colour
    cx, cy, rad = (w - 1) / 2, (h - 1) / 2, min(w, h) / 2
    for y in range(h):
        row = bytearray(b'\0')
        for x in range(w):
            d = ((x - cx) ** 2 + (y - cy) ** 2) ** 0.5
            inside = shape == 'R' or d <= rad and (shape == 'C' or d >= rad * 0.7)
            row += bytes((r, g, b, alpha if inside else 0))
        rows.append(bytes(row))
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    data = (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(b''.join(rows), 9)) + chunk(b'IEND', b''))
    with open(path, 'wb') as f:
        f.write(data)


def names():
    found = set()
    for path in glob.glob(JAVA + '/**/*.java', recursive=True):
        found.update(re.findall(r'\bR\.drawable\.(\w+)', open(path, encoding='utf-8').read()))
    return sorted(found)


def narrowest_card():
    """symbol name -> width of the narrowest card class that draws it."""
    art_width = {}
    for path in glob.glob(CARDS + '/Card_*.java'):
        text = open(path, encoding='utf-8').read()
        art = re.findall(r'R\.drawable\.card_(\w+?)_final', text)
        if not art:
            continue
        width = CARD[art[0]][0]
        for symbol in set(re.findall(r'R\.drawable\.(symbol_\w+)', text)):
            art_width[symbol] = min(width, art_width.get(symbol, width))
    return art_width


def main():
    os.makedirs(OUT, exist_ok=True)
    for old in glob.glob(OUT + '/*'):
        os.remove(old)
    widths = narrowest_card()
    card_names = sorted(CARD)
    counters = {}
    for name in names():
        if name in ANIM_LIST:
            frames = ''.join('<item android:drawable="@drawable/%s" android:duration="300"/>' % f
                             for f in ANIM_LIST[name])
            with open('%s/%s.xml' % (OUT, name), 'w') as f:
                f.write('<?xml version="1.0" encoding="utf-8"?>\n<animation-list xmlns:android='
                        '"http://schemas.android.com/apk/res/android" android:oneshot="false">'
                        + frames + '</animation-list>\n')
            continue
        path = '%s/%s.png' % (OUT, name)
        m = re.fullmatch(r'card_(\w+)_(ori|snap|final)', name)
        if m:
            w, h = CARD[m.group(1)]
            if m.group(2) == 'final':
                png(path, w, h, rgb('FFF4D6'))
            elif m.group(2) == 'ori':
                png(path, w, h, rgb('A8A8A8'))
            else:
                hue = card_names.index(m.group(1)) / len(card_names)
                png(path, 120, round(120 * h / w),
                    tuple(round(c * 255) for c in colorsys.hsv_to_rgb(hue, 0.6, 0.8)))
            continue
        if name in UI:
            shape, w, h, colour, *alpha = UI[name]
            png(path, w, h, rgb(colour), shape, *alpha)
            continue
        if name.startswith('winne_avatar_'):
            png(path, 48, 48, rgb(AVATAR[name[13:]]), 'C')
            continue
        for prefix, shape, colour, share, aspect in FAMILY:
            if name.startswith(prefix):
                break
        else:
            raise SystemExit('no rule for ' + name)
        step = counters[prefix] = counters.get(prefix, -1) + 1
        colour = rgb(colour)
        if prefix.endswith('_anim') or prefix == 'big_prize_':
            step = int(re.search(r'(\d)\D*$', name).group(1)) - 1
        if share:
            w = max(12, round(widths.get(name, 300) * share))
            if name.endswith('_small') or '_small_' in name:
                w = max(10, round(w * 0.7))
            if '_xsmall_' in name:
                w = max(10, round(w * 0.5))
        elif prefix == 'big_prize_':
            w = 240
        elif prefix in ('bubble_', 'nian_frame_'):
            w = 32
        elif prefix == 'package':
            w = 200 if 'bubble' not in name else 100
        elif prefix.endswith('_anim'):
            w = 80
        else:
            w = 64 if prefix == 'iap_item_' else 96
        h = round(w * aspect)
        if prefix == 'bubble_':
            colour = rgb('E8F5E9' if 'green' in name else 'FFFDE7')
        elif prefix == 'big_prize_' and name.endswith('_number'):
            colour = rgb('7F0000')
            w, h = 240, 64
        elif prefix == 'package' and 'bubble' in name:
            colour, h = rgb('FFFDE7'), 60
        png(path, w, h, colour if prefix == 'bubble_' else shade(colour, step))


if __name__ == '__main__':
    main()
