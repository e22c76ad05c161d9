#!/usr/bin/env python3
"""Writes the placeholder art of res/drawable: one solid shape each (a square or a circle, widened to a
rounded bar when its word does not fit), with a short word on it in a 5x7 pixel font (scaled x2), dark on
light colours and white on dark ones. A transparent rim around each letter keeps the word readable when the
code tints the whole image (setColorFilter). Run from the repo root: python3 tools/placeholders.py [NAME...]
"""
import os
import struct
import sys
import zlib

FONT = {  # 5x7 glyphs, one string of five bits per row
    'A': '01110 10001 10001 11111 10001 10001 10001', 'B': '11110 10001 10001 11110 10001 10001 11110',
    'C': '01110 10001 10000 10000 10000 10001 01110', 'D': '11110 10001 10001 10001 10001 10001 11110',
    'E': '11111 10000 10000 11110 10000 10000 11111', 'F': '11111 10000 10000 11110 10000 10000 10000',
    'G': '01110 10001 10000 10111 10001 10001 01111', 'H': '10001 10001 10001 11111 10001 10001 10001',
    'I': '01110 00100 00100 00100 00100 00100 01110', 'J': '00111 00010 00010 00010 00010 10010 01100',
    'K': '10001 10010 10100 11000 10100 10010 10001', 'L': '10000 10000 10000 10000 10000 10000 11111',
    'M': '10001 11011 10101 10101 10001 10001 10001', 'N': '10001 10001 11001 10101 10011 10001 10001',
    'O': '01110 10001 10001 10001 10001 10001 01110', 'P': '11110 10001 10001 11110 10000 10000 10000',
    'Q': '01110 10001 10001 10001 10101 10010 01101', 'R': '11110 10001 10001 11110 10100 10010 10001',
    'S': '01111 10000 10000 01110 00001 00001 11110', 'T': '11111 00100 00100 00100 00100 00100 00100',
    'U': '10001 10001 10001 10001 10001 10001 01110', 'V': '10001 10001 10001 10001 10001 01010 00100',
    'W': '10001 10001 10001 10101 10101 10101 01010', 'X': '10001 10001 01010 00100 01010 10001 10001',
    'Y': '10001 10001 01010 00100 00100 00100 00100', 'Z': '11111 00001 00010 00100 01000 10000 11111',
    '0': '01110 10001 10011 10101 11001 10001 01110', '1': '00100 01100 00100 00100 00100 00100 01110',
    '2': '01110 10001 00001 00010 00100 01000 11111', '3': '11111 00010 00100 00010 00001 10001 01110',
    '4': '00010 00110 01010 10010 11111 00010 00010', '5': '11111 10000 11110 00001 00001 10001 01110',
    '6': '00110 01000 10000 11110 10001 10001 01110', '7': '11111 00001 00010 00100 01000 01000 01000',
    '8': '01110 10001 10001 01110 10001 10001 01110', '9': '01110 10001 10001 01111 00001 00010 01100',
    '+': '00000 00100 00100 11111 00100 00100 00000', '-': '00000 00000 00000 11111 00000 00000 00000',
    '!': '00100 00100 00100 00100 00100 00000 00100', '?': '01110 10001 00001 00010 00100 00000 00100',
    '<': '00010 00100 01000 10000 01000 00100 00010', '>': '01000 00100 00010 00001 00010 00100 01000',
    ' ': '00000 00000 00000 00000 00000 00000 00000',
}
S = 2  # font scale

# name: (word, fill colour, shape, width, height); '' = no word (a background that its view writes on)
ART = {
    'agl_accessory_progress': ('WAIT', '#D89B61', 'circle', 48, 48),
    'agl_btn_network_nor': ('', '#607D8B', 'circle', 48, 48),
    'agl_ip116s_0': ('CAM', '#D88C61', 'rect', 48, 48),
    'agl_ip116s_2': ('CAM', '#D86261', 'rect', 48, 48),
    'agl_ip116s_btn_short_nor': ('', '#607D8B', 'circle', 48, 48),
    'agl_ip116s_step1': ('STEP1', '#7ED861', 'rect', 240, 24),
    'agl_ip116s_step2': ('STEP2', '#61D8A8', 'rect', 240, 24),
    'agl_ip116s_step3': ('STEP3', '#D8616F', 'rect', 240, 24),
    'agl_ip116s_step4': ('STEP4', '#D8C861', 'rect', 240, 24),
    'agl_share_ip116': ('CAM', '#546E7A', 'rect', 48, 48),
    'agl_wdc560_h_wifimodule': ('WIFI', '#9C27B0', 'rect', 48, 48),
    'alipay_logo': ('ALIPAY', '#9E35D6', 'rect', 48, 48),
    'aw1_agl_select0': ('', '#FB8C00', 'rect', 48, 48),
    'aw1_agl_select01': ('', '#212121', 'rect', 48, 48),
    'aw1_agl_select02': ('', '#FB8C00', 'rect', 48, 48),
    'aw1_agl_select03': ('', '#FB8C00', 'rect', 48, 48),
    'aw1_agl_select04': ('', '#FB8C00', 'rect', 48, 48),
    'aw1_agl_select05': ('', '#FB8C00', 'rect', 48, 48),
    'aw1_btn_scan': ('SCAN', '#28A028', 'circle', 48, 48),
    'aw1_calendar_ic_next': ('NEXT', '#3D424D', 'rect', 32, 32),
    'aw1_calendar_ic_prev': ('PREV', '#3D424D', 'rect', 32, 32),
    'aw1_h_armstatus': ('ARMED', '#E53935', 'circle', 48, 48),
    'aw1_h_aw1': ('HUB', '#3F51B5', 'rect', 48, 48),
    'aw1_h_disarmstatus': ('DISARM', '#43A047', 'circle', 48, 48),
    'aw1_h_focuscircle': ('CAM', '#754BEA', 'circle', 48, 48),
    'aw1_h_focushome': ('HUB', '#FB8C00', 'circle', 48, 48),
    'aw1_h_homestatus': ('HOME', '#FB8C00', 'circle', 48, 48),
    'aw1_h_ip116': ('CAM', '#607D8B', 'rect', 48, 48),
    'aw1_h_menu': ('MENU', '#ECEFF1', 'rect', 40, 20),
    'aw1_h_nav': ('MORE', '#ECEFF1', 'rect', 40, 20),
    'aw1_led_blue': ('LED', '#29B6F6', 'circle', 48, 48),
    'aw1_menu_records': ('LOG', '#1E88E5', 'rect', 48, 48),
    'aw1_menu_settings': ('SET', '#546E7A', 'rect', 48, 48),
    'aw1_net_delete_close': ('CLOSE', '#757575', 'circle', 48, 48),
    'aw1_records_calender': ('DATE', '#51E19B', 'rect', 48, 48),
    # a picked day (and aw1_agl_select01): the calendars write its number white, today's red, on it
    'aw1_select01': ('', '#212121', 'rect', 48, 48),
    'aw1_select02': ('', '#FB8C00', 'rect', 48, 48),
    'aw1_select03': ('', '#FB8C00', 'rect', 48, 48),
    'aw1_select04': ('', '#FB8C00', 'rect', 48, 48),
    'aw1_select05': ('', '#FB8C00', 'rect', 48, 48),
    'aw1c_close': ('CLOSE', '#757575', 'rect', 40, 20),
    'aw1c_eye01': ('SHOW', '#90A4AE', 'circle', 48, 48),
    'aw1c_eye02': ('HIDE', '#26A69A', 'circle', 48, 48),
    'aw1s_24zone': ('24H', '#E1C372', 'circle', 48, 48),
    'aw1s_add01': ('ADD', '#1E88E5', 'circle', 48, 48),
    'aw1s_arm': ('ARM', '#E53935', 'circle', 48, 48),
    'aw1s_delayzone': ('DELAY', '#70A0B2', 'circle', 48, 48),
    'aw1s_delete': ('DEL', '#E53935', 'circle', 48, 48),
    'aw1s_disarm': ('DISARM', '#43A047', 'circle', 48, 48),
    'aw1s_home': ('HOME', '#FB8C00', 'circle', 48, 48),
    'aw1s_homezone': ('HOME', '#5796A0', 'circle', 48, 48),
    'aw1s_normalzone': ('NORM', '#A7DD51', 'circle', 48, 48),
    'aw1s_signal01': ('SIG1', '#285028', 'circle', 48, 48),
    'aw1s_signal02': ('SIG2', '#287828', 'circle', 48, 48),
    'aw1s_signal03': ('SIG3', '#28A028', 'circle', 48, 48),
    'aw1s_signal04': ('SIG4', '#28C828', 'circle', 48, 48),
    'aw1s_signal05': ('SIG5', '#28F028', 'circle', 48, 48),
    'aw1s_sosoff': ('SOS', '#9E9E9E', 'circle', 48, 48),
    'aw1s_soson': ('SOS', '#F44336', 'circle', 48, 48),
    'aw1s_sure': ('OK', '#43A047', 'rect', 40, 20),
    'badge_new': ('NEW', '#E53935', 'rect', 48, 32),
    'db20_ic_devicelist': ('BELL', '#795548', 'rect', 48, 48),
    'db20_ic_live_micro_close': ('MIC', '#9E9E9E', 'rect', 48, 32),
    'db20_ic_live_micro_open': ('MIC', '#43A047', 'rect', 48, 32),
    'db20_ic_live_voice_close': ('MUTE', '#9E9E9E', 'rect', 48, 32),
    'db20_ic_live_voice_open': ('SOUND', '#1E88E5', 'rect', 48, 32),
    'db20_ic_video_record_default': ('REC', '#757575', 'rect', 48, 32),
    'db20_ic_video_record_stop': ('STOP', '#E53935', 'rect', 48, 32),
    'db20_snapshot': ('SNAP', '#607D8B', 'rect', 48, 32),
    'db20_sure': ('OK', '#43A047', 'rect', 32, 32),
    'db70_auth_time_logo': ('TIME', '#FB8C00', 'rect', 48, 32),
    'de20_cofiguration_01': ('1', '#90CAF9', 'rect', 24, 24),
    'de20_cofiguration_02': ('2', '#64B5F6', 'rect', 24, 24),
    'de20_cofiguration_03_back': ('3', '#42A5F5', 'rect', 24, 24),
    'de20_cofiguration_04': ('4', '#1E88E5', 'rect', 24, 24),
    'de20_history_calender': ('DATE', '#61D88C', 'rect', 40, 20),
    'de20_history_close': ('CLOSE', '#E53935', 'circle', 48, 48),
    'de20_history_edit': ('EDIT', '#D861B6', 'rect', 40, 20),
    'de20_history_lowbattery': ('BAT', '#FDD835', 'rect', 48, 32),
    'de20_history_poweroff': ('OFF', '#757575', 'rect', 48, 32),
    'de20_history_poweron': ('ON', '#43A047', 'rect', 48, 32),
    'de20_history_tempering': ('TAMP', '#E53935', 'rect', 48, 32),
    'de20_history_whitedelete': ('DEL', '#FFFFFF', 'rect', 48, 32),
    'de20_history_whiteshare': ('SHARE', '#F5F5F5', 'rect', 48, 32),
    'de20_live_man': ('RING', '#1E88E5', 'rect', 48, 32),
    'de20_live_motion': ('MOT', '#FB8C00', 'rect', 48, 32),
    'de20_live_signal01': ('SIG1', '#E53935', 'rect', 48, 32),
    'de20_live_signal02': ('SIG2', '#FB8C00', 'rect', 48, 32),
    'de20_live_signal03': ('SIG3', '#FDD835', 'rect', 48, 32),
    'de20_live_signal04': ('SIG4', '#7CB342', 'rect', 48, 32),
    'de20_live_signal05': ('SIG5', '#43A047', 'rect', 48, 32),
    'de20_step01': ('1', '#BBDEFB', 'rect', 24, 24),
    'de20_step02': ('2', '#90CAF9', 'rect', 24, 24),
    'de20_step03': ('3', '#64B5F6', 'rect', 24, 24),
    'de20_step04': ('4', '#42A5F5', 'rect', 24, 24),
    'dratalor_share': ('SHARE', '#26A69A', 'circle', 48, 48),
    'empty_photo': ('PHOTO', '#CCCCCC', 'rect', 48, 48),
    'era_h4plus_m_h4': ('H4', '#00796B', 'rect', 48, 48),
    'era_h_ip116': ('CAM', '#546E7A', 'rect', 48, 48),
    'era_ip116_0': ('CAM', '#D861B3', 'rect', 48, 48),
    'era_ip116_2': ('CAM', '#D8616E', 'rect', 48, 48),
    'era_ip116_3': ('FAIL', '#D8A961', 'rect', 48, 48),
    'era_step_1_12': ('STEP1', '#6182D8', 'rect', 48, 48),
    'h4_icon': ('APP', '#1E5AC8', 'rect', 48, 48),
    'h4_icon_gcm': ('APP', '#2EA043', 'rect', 48, 48),
    'h4plus_home_authority01': ('', '#DCDCDC', 'rect', 24, 4),
    'h4plus_home_authority02': ('', '#2E5596', 'rect', 24, 4),
    'h4plus_m_h4': ('H4', '#009688', 'rect', 48, 48),
    'ic_cloud_back': ('BACK', '#FFFFFF', 'rect', 40, 20),
    # the plan bands (white due date and month/year labels on them)
    'ic_cloud_basic': ('BASIC', '#1565C0', 'rect', 120, 48),
    'ic_cloud_basic_zh': ('BASIC', '#0D47A1', 'rect', 120, 48),
    'ic_cloud_free': ('FREE', '#2E7D32', 'rect', 120, 48),
    'ic_cloud_free_zh': ('FREE', '#1B5E20', 'rect', 120, 48),
    'ic_cloud_ip116': ('CAM', '#607D8B', 'rect', 48, 48),
    'ic_cloud_premium': ('PREMIUM', '#A65E00', 'rect', 120, 48),
    'ic_cloud_premium_zh': ('PREMIUM', '#8A4E00', 'rect', 120, 48),
    'ic_cloud_prompt': ('INFO', '#FFC000', 'rect', 32, 32),
    'ic_cloud_wdb70': ('BELL', '#795548', 'rect', 48, 48),
    'ic_wdb80_configurated_ap_mode03': ('BELL', '#8D6E63', 'rect', 48, 48),
    'ic_wdb80_configurated_ap_white_password_off': ('SHOW', '#9696A0', 'circle', 48, 48),
    'ic_wdb80_configurated_ap_white_password_on': ('HIDE', '#3543BD', 'circle', 48, 48),
    'ic_wdb80_configurated_ap_wifi01': ('SIG1', '#C8E6C8', 'circle', 48, 48),
    'ic_wdb80_configurated_ap_wifi02': ('SIG2', '#6EBE6E', 'circle', 48, 48),
    'ic_wdb80_configurated_ap_wifi03': ('SIG3', '#148C28', 'circle', 48, 48),
    'ic_wdb80_histroy_battery01': ('BAT1', '#DC2828', 'circle', 48, 48),
    'ic_wdb80_histroy_battery02': ('BAT2', '#EB8228', 'circle', 48, 48),
    'ic_wdb80_histroy_battery03': ('BAT3', '#E6C828', 'circle', 48, 48),
    'ic_wdb80_histroy_battery04': ('BAT4', '#96C83C', 'circle', 48, 48),
    'ic_wdb80_histroy_battery05': ('BAT5', '#28AA46', 'circle', 48, 48),
    'ic_wdb80_home_settings_on': ('SET', '#4A90E2', 'circle', 48, 48),
    'ic_wdb80_home_share_select01': ('OFF', '#BEBEC8', 'circle', 48, 48),
    'ic_wdb80_home_share_select02': ('ON', '#3543BD', 'circle', 48, 48),
    'ic_wdb80_left_about_back': ('BACK', '#3C3C46', 'rect', 40, 20),
    'ic_wdb80_left_account_back': ('MENU', '#5A5A64', 'rect', 40, 20),
    'ic_wdb80_shape_blue': ('', '#3543BD', 'circle', 48, 48),
    'ic_wdb80_shape_gray': ('', '#A0A0AA', 'circle', 48, 48),
    'ic_wdb80_shape_red': ('MISS', '#DC2828', 'circle', 48, 48),
    'ic_wdb80_shape_yellow': ('MISS', '#F0C81E', 'circle', 48, 48),
    'icon': ('APP', '#1E88E5', 'rect', 48, 48),
    'ip116_btn_main': ('MENU', '#ECEFF1', 'rect', 40, 20),
    'ip116_btn_mic_nor': ('TALK', '#607D8B', 'circle', 48, 48),
    'ip116_btn_mic_pre': ('TALK', '#1E88E5', 'circle', 48, 48),
    'ip116_btn_play_nor': ('PLAY', '#607D8B', 'circle', 48, 48),
    'ip116_btn_snap_click': ('SNAP', '#1E88E5', 'circle', 48, 48),
    'ip116_btn_snap_default': ('SNAP', '#607D8B', 'circle', 48, 48),
    'ip116_btn_snap_default_gray': ('SNAP', '#BDBDBD', 'circle', 48, 48),
    'ip116_btn_sound_off': ('MUTE', '#9E9E9E', 'circle', 48, 48),
    'ip116_btn_sound_on': ('SOUND', '#43A047', 'circle', 48, 48),
    'ip116_btn_video_nor': ('REC', '#607D8B', 'circle', 48, 48),
    'ip116_btn_video_nor_gray': ('REC', '#BDBDBD', 'circle', 48, 48),
    'ip116_btn_video_pre': ('REC', '#E53935', 'circle', 48, 48),
    'ip116_ic_notificon_pic': ('PIC', '#D8D461', 'rect', 48, 48),
    'ip116_motion_add': ('ADD', '#43A047', 'circle', 48, 48),
    'ip116_motion_del': ('DEL', '#E53935', 'circle', 48, 48),
    # the guide marks the page shown with page_unfocus and the others with page_focus (IP116sMotionZoneFragment)
    'ip116_motion_page_focus': ('', '#9E9E9E', 'circle', 48, 48),
    'ip116_motion_page_unfocus': ('', '#1E88E5', 'circle', 48, 48),
    'ip116_nav_icon_x': ('CLOSE', '#E53935', 'rect', 40, 20),
    'ip116_offline_pic': ('OFFLINE', '#9E9E9E', 'rect', 48, 48),
    'ip116_step_1_1': ('STEP1', '#617DD8', 'rect', 48, 48),
    'ip116s_act_icon_x': ('CLOSE', '#E53935', 'rect', 40, 20),
    'ip116s_btn_short_nor': ('', '#607D8B', 'circle', 48, 48),
    'ip116s_ic_24hour_play': ('PLAY', '#43A047', 'rect', 48, 48),
    'ip116s_ic_24hour_stop': ('STOP', '#E53935', 'rect', 48, 48),
    'ip116s_ic_back': ('BACK', '#424242', 'rect', 40, 20),
    'ip116s_ic_edit': ('EDIT', '#D7D861', 'rect', 40, 20),
    'ip116s_ic_speed_nor': ('SPEED', '#607D8B', 'circle', 48, 48),
    'ip116s_ic_speed_pre': ('SPEED', '#1E88E5', 'circle', 48, 48),
    'ip116s_ic_stop': ('STOP', '#E53935', 'circle', 48, 48),
    'ip116s_icon_lock': ('LOCK', '#FFD54F', 'circle', 48, 48),
    'ip116s_icon_wifi1': ('SIG1', '#FFCDD2', 'circle', 48, 48),
    'ip116s_icon_wifi2': ('SIG2', '#FFB74D', 'circle', 48, 48),
    'ip116s_icon_wifi3': ('SIG3', '#66BB6A', 'circle', 48, 48),
    'ip116s_ip116_0': ('CAM', '#7FD861', 'rect', 48, 48),
    'ip116s_ip116_0_agl': ('CAM', '#BE61D8', 'rect', 48, 48),
    'ip116s_ip116_2': ('CAM', '#D861C4', 'rect', 48, 48),
    'ip116s_menu_album': ('ALBUM', '#26A69A', 'rect', 48, 32),
    'ip116s_menu_alerts': ('ALERT', '#FB8C00', 'rect', 48, 32),
    'ip116s_menu_playback': ('REPLAY', '#1E88E5', 'rect', 48, 32),
    'ip116s_phone': ('PHONE', '#80D861', 'rect', 48, 48),
    'ip116s_replay_time': ('TIME', '#43A047', 'circle', 48, 48),
    'ip116s_step1': ('STEP1', '#D8D661', 'rect', 240, 24),
    'ip116s_step2': ('STEP2', '#61D8A4', 'rect', 240, 24),
    'ip116s_step3': ('STEP3', '#61B8D8', 'rect', 240, 24),
    'ip116s_step4': ('STEP4', '#61D8BB', 'rect', 240, 24),
    'k1_a_cancel': ('CLOSE', '#E53935', 'rect', 40, 20),
    'ov2_icon': ('OV2', '#FF5722', 'rect', 48, 48),
    'ox_icon': ('OX', '#E91E63', 'rect', 48, 48),
    'paypal': ('PAYPAL', '#A0A058', 'rect', 48, 48),
    'pt180_ic_24hour_play': ('PLAY', '#43A047', 'rect', 48, 48),
    'pt180_ic_24hour_stop': ('STOP', '#E53935', 'rect', 48, 48),
    'pt180_ic_left_back': ('BACK', '#ECEFF1', 'rect', 40, 20),
    'pt180_ic_notificon_pic': ('ALERT', '#61C7D8', 'rect', 48, 48),
    'pt180_ic_repaly_retreat': ('PREV', '#94D861', 'circle', 48, 48),
    'pt180_ic_replay_speed': ('NEXT', '#43A047', 'circle', 48, 48),
    'pt180_ic_set_update': ('SET', '#72D861', 'circle', 48, 48),
    'pt180_ic_set_update_french': ('SET', '#7761D8', 'circle', 48, 48),
    'pt180_ic_set_update_spanish': ('SET', '#80D861', 'circle', 48, 48),
    'pt180_replay_time': ('REC', '#E53935', 'circle', 48, 48),
    'pt180h_icback': ('BACK', '#424242', 'rect', 40, 20),
    'sc_cloud_del': ('DEL', '#E53935', 'rect', 48, 32),
    'sc_plus': ('MORE', '#2C8FDA', 'rect', 32, 32),
    'selnevik_': ('OFF', '#DCDCDC', 'rect', 32, 32),
    'selnevik_act_icon_x': ('CLOSE', '#179BE1', 'rect', 40, 20),
    'selnevik_checkbox_icon_off': ('OFF', '#9E9E9E', 'circle', 48, 48),
    'selnevik_checkbox_icon_on': ('ON', '#43A047', 'circle', 48, 48),
    'selnevik_close': ('CLEAR', '#939399', 'rect', 48, 32),
    'selnevik_complete_blue': ('DONE', '#2C8FDA', 'rect', 48, 32),
    'selnevik_complete_gray': ('DONE', '#939399', 'rect', 48, 32),
    'selnevik_devlist_share': ('SHARE', '#2E5596', 'rect', 48, 32),
    'selnevik_eye_hide': ('SHOW', '#9E9E9E', 'rect', 48, 32),
    'selnevik_eye_show': ('HIDE', '#1E88E5', 'rect', 48, 32),
    'selnevik_headicon': ('USER', '#B0BEC5', 'rect', 48, 48),
    'selnevik_ic_arr': ('OPEN', '#939399', 'rect', 24, 24),
    'selnevik_ic_back': ('BACK', '#3D424D', 'rect', 40, 20),
    'selnevik_ic_ok': ('OK', '#43A047', 'circle', 48, 48),
    'selnevik_icon_wifi_1': ('SIG1', '#FFCDD2', 'circle', 48, 48),
    'selnevik_icon_wifi_2': ('SIG2', '#FFB74D', 'rect', 48, 48),
    'selnevik_icon_wifi_3': ('SIG3', '#66BB6A', 'rect', 48, 48),
    'selnevik_reduce01': ('LESS', '#2C8FDA', 'rect', 32, 32),
    'selnevik_reduce02': ('LESS', '#C8C8CC', 'rect', 32, 32),
    'selnevik_shares_icon_ac_check': ('ON', '#2E5596', 'rect', 32, 32),
    'service_icon': ('OFF', '#9E9E9E', 'circle', 48, 48),
    'service_icon_true': ('ON', '#43A047', 'circle', 48, 48),
    'share_ic_back': ('BACK', '#FFFFFF', 'rect', 40, 20),
    'smanso_ic_back': ('BACK', '#424242', 'rect', 40, 20),
    'w020_h_mic01': ('TALK', '#607D8B', 'circle', 48, 48),
    'w020_h_mic02': ('TALK', '#1E88E5', 'circle', 48, 48),
    'w020_h_sound01': ('MUTE', '#9E9E9E', 'circle', 48, 48),
    'w020_h_sound02': ('SOUND', '#43A047', 'circle', 48, 48),
    'w020_h_video01': ('REC', '#607D8B', 'circle', 48, 48),
    'w020_h_video02': ('STOP', '#E53935', 'circle', 48, 48),
    'wdb80_btn_add': ('ADD', '#3543BD', 'circle', 48, 48),
    'wdb80_btn_delete': ('DEL', '#DC2828', 'circle', 48, 48),
    'wdb80_btn_hangup': ('END', '#DC2828', 'circle', 48, 48),
    'wdb80_btn_snap': ('SNAP', '#A0A0AA', 'circle', 48, 48),
    'wdb80_btn_rec': ('REC', '#A0A0AA', 'circle', 48, 48),
    'wdb80_btn_full': ('FULL', '#4A90E2', 'circle', 48, 48),
    'wdb80_btn_edit': ('EDIT', '#4A90E2', 'circle', 48, 48),
    'wdb80_btn_clear': ('CLEAR', '#A0A0AA', 'circle', 48, 48),
    'wdb80_call_video': ('VIDEO', '#3C3C46', 'rect', 96, 54),
    'wdb80_home_accept': ('ANSWER', '#28B446', 'circle', 48, 48),
    'wdb80_home_grey_audio_off': ('MUTE', '#6E6E78', 'circle', 48, 48),
    'wdb80_home_grey_audio_on': ('SOUND', '#B4B4BE', 'circle', 48, 48),
    'wdb80_home_grey_talk': ('TALK', '#8C8C96', 'circle', 48, 48),
    'wdb80_home_grey_talk_press': ('TALK', '#5050C8', 'circle', 48, 48),
    'wdb80_home_share_choose_device': ('BELL', '#8D6E63', 'rect', 48, 48),
    'wdb80_home_white_audio_off': ('MUTE', '#E6E6EB', 'rect', 48, 48),
    'wdb80_home_white_audio_on': ('SOUND', '#FAFAFF', 'circle', 48, 48),
    'wdb80_home_white_talk01': ('TALK', '#F0F0F5', 'circle', 48, 48),
    'wdb80_home_white_talk02': ('TALK', '#C8D2FF', 'circle', 48, 48),
    # backgrounds the code writes on: Add (white; grey #D4D4D9 on _false), Send code/Resend (white; grey #A4A4B3 on _false)
    'wdb80_setting_add_email_ok_false': ('', '#5A5A64', 'rect', 48, 48),
    'wdb80_setting_add_email_ok_true': ('', '#3543BD', 'rect', 48, 48),
    'wdb80_setting_add_email_send_false': ('', '#3C3C46', 'circle', 96, 48),
    'wdb80_setting_add_email_send_true': ('', '#4A90E2', 'circle', 96, 48),
    'yell_checkbox_icon_off': ('', '#DCDCDC', 'rect', 32, 32),
    'yell_icon_ac_check': ('ON', '#FFA10F', 'rect', 32, 32),
}


def png(w, h, px):
    rows = b''.join(b'\0' + bytes(c for p in px[y * w:(y + 1) * w] for c in p) for y in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))


def draw(word, colour, shape, w, h):
    s = S if h >= 16 + 2 * S else 1
    tw, th = len(word) * 6 * s - s, 7 * s
    if shape == 'circle' and tw + 6 > h * 0.8:
        shape = 'bar'
    w = max(w, tw + (h // 2 if shape == 'bar' else 6))
    fill = tuple(int(colour[i:i + 2], 16) for i in (1, 3, 5))
    dark = (fill[0] * 299 + fill[1] * 587 + fill[2] * 114) / 1000 < 150
    ink = (255, 255, 255) if dark else (33, 33, 33)
    r = h / 2 if shape in ('circle', 'bar') else 0

    def inside(x, y):
        cx = min(max(x + 0.5, r), w - r)
        return shape == 'rect' or (x + 0.5 - cx) ** 2 + (y + 0.5 - h / 2) ** 2 <= r * r

    on = set()
    x0, y0 = (w - tw) // 2, (h - th) // 2
    for i, ch in enumerate(word.upper()):
        for gy, bits in enumerate(FONT[ch].split()):
            for gx, b in enumerate(bits):
                if b == '1':
                    on.update((x0 + (i * 6 + gx) * s + dx, y0 + gy * s + dy) for dx in range(s) for dy in range(s))
    rim = {(x + dx, y + dy) for x, y in on for dx in (-1, 0, 1) for dy in (-1, 0, 1)} - on
    px = []
    for y in range(h):
        for x in range(w):
            if (x, y) in on:
                px.append(ink + (255,))
            elif (x, y) in rim and s > 1 or not inside(x, y):
                px.append((0, 0, 0, 0))
            else:
                px.append(fill + (255,))
    return png(w, h, px)


if __name__ == '__main__':
    out = os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'res', 'drawable')
    for name in sys.argv[1:] or sorted(ART):
        with open(os.path.join(out, name + '.png'), 'wb') as f:
            f.write(draw(*ART[name]))
